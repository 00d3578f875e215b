/*
 * Turns a model name into objects of the class registered for it. Each call asks ServiceManager
 * for the ModelClassProvider under that name. It then either instantiates the class or fills it
 * from JSON with Gson. Failures return null instead of throwing.
 */
package app.model;

import com.google.gson.Gson;
import com.obvalia.utils.Logger;

import app.http.log.NativeReporter;
import app.service.ServiceManager;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class ModelParser<T> {

    private String modelName;

    public ModelParser(String modelName) {
        this.modelName = modelName;
    }

    public T create() {
        ModelClassProvider provider = ServiceManager.getInstance().getRouteProvider(modelName);
        Class ts = provider != null ? provider.getModelClass() : null;
        try {
            // With no provider registered, ts is null and the NullPointerException is caught, so
            // create returns null. A class without an accessible no-arg constructor also gives
            // null.
            return (T) ts.newInstance();
        }catch (Exception e) {
            return null;
        }
    }

    public T parse(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }

        try{
            ModelClassProvider provider = ServiceManager.getInstance().getRouteProvider(modelName);
            Class ts = provider != null ? provider.getModelClass() : null;
            if (ts != null){
                // Converting the JSONObject back to text lets Gson map its fields onto the
                // registered class.
                return (T) new Gson().fromJson(json.toString(), ts);
            } else {
                Logger.warn("model " + modelName + " is not pronounced ");
                return null;
            }
        }catch (Exception e){
            // Parse failures are reported under the "model" tag and return null, the same as a
            // missing provider.
            NativeReporter.report("model", modelName + " parse error");
            return null;
        }
    }
}
