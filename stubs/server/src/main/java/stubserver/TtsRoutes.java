package stubserver;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Speech: text to 16 kHz 16-bit mono PCM, as the app's AudioTrack plays it. There is no
 * voice here: each letter or digit becomes a short tone (pitch from the letter), each space or
 * mark a pause, so the audio's length grows with the text. The greeting and the lesson reminder
 * speak the stored texts (config "greeting_text", "remind_text"; "{name}" = user_name).
 * Every spoken text is kept in "tts_texts".
 */
final class TtsRoutes {
    static final int RATE = 16000;

    private TtsRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/aicourse/ai/robot/tts", r -> speak(r, r.str("Text")));
        s.route("/thunnusapi-a/app/index/greeting", r -> speak(r, text(r, "greeting_text")));
        s.route("/thunnusapi-a/app/lesson/remind/text", r -> speak(r, text(r, "remind_text")));
    }

    private static String text(ApiServer.Request r, String key) throws ApiServer.ApiError {
        String t = CourseRoutes.stringField(r.store.config(), key);
        if (t.isEmpty()) throw new ApiServer.ApiError(-1, "no " + key);
        String name = r.str("user_name");
        return t.replace("{name}", name == null ? "" : name);
    }

    private static JsonObject speak(ApiServer.Request r, String text) throws ApiServer.ApiError {
        if (text == null || text.trim().isEmpty()) throw new ApiServer.ApiError(-7, "Text required");
        JsonObject rec = new JsonObject();
        rec.addProperty("path", r.path);
        rec.addProperty("text", text);
        r.store.add("tts_texts", rec);
        r.answerBytes(pcm(text), "application/octet-stream");
        return null;
    }

    /** 60 ms per character: a tone for letters/digits (with 10 ms fades), silence otherwise. */
    static byte[] pcm(String text) {
        int per = RATE * 60 / 1000, fade = RATE / 100;
        ByteBuffer b = ByteBuffer.allocate(text.length() * per * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (char c : text.toCharArray()) {
            boolean voiced = Character.isLetterOrDigit(c);
            double freq = 220 + (Character.toLowerCase(c) % 32) * 15;
            for (int i = 0; i < per; i++) {
                double env = Math.min(1.0, Math.min(i, per - 1 - i) / (double) fade);
                short v = voiced ? (short) (Math.sin(2 * Math.PI * freq * i / RATE) * 6000 * env) : 0;
                b.putShort(v);
            }
        }
        return b.array();
    }
}
