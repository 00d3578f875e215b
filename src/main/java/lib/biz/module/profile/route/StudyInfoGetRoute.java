package lib.biz.module.profile.route;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.ModelParser;
import app.model.user.IdRange;
import app.net.ApiHost;
import app.service.FeatureService;
import app.service.profile.FlowerService;

/**
 * The value the profile module puts under "/profile/study_info/get": loads a user's study info
 * (model "/profile/study_info": days of study, books read) and answers the days of study. A load
 * that succeeds calls the context's prepare(), a refused one its canHandle(message).
 */
public class StudyInfoGetRoute implements FlowerService {
    private final Map<Long, IdRange> infos = new HashMap<>();
    private final MutableLiveData<Object> changes = new MutableLiveData<>();

    /** The days of study of the user's last load; 0 before one. */
    @Override
    public long getPieceCount(long uid) {
        IdRange info = infos.get(uid);
        return info == null ? 0 : info.getStartId();
    }

    @Override
    public void updatePieces(final long uid, final FeatureService context) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
        } catch (JSONException ignored) {
        }
        ApiHost.requestLegacy("/ugc/daltenix/user/studyinfo/get", params, task -> {
            IdRange info = task.response.success && task.response.data != null
                    ? new ModelParser<IdRange>("/profile/study_info").parse(task.response.data.optJSONObject("ent")) : null;
            if (info == null) {
                context.canHandle(task.response.getErrorMessage());
                return;
            }
            infos.put(uid, info);
            changes.setValue(info);
            context.prepare();
        });
    }

    @Override
    public void reset() {
        infos.clear();
        changes.postValue(new Object());
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<Object> observer) {
        changes.observe(owner, observer);
    }

    @Override
    public void removeObserver(Observer<Object> observer) {
        changes.removeObserver(observer);
    }
}
