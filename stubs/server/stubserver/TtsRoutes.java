/*
 * Stand-in for the app's speech synthesis service (behind CacheSettings.synthesize), which can't be
 * had here: POST /tts/synthesize {text, voice} synthesizes the text for real with Debian's espeak-ng
 * and answers the WAV bytes. Text with nothing to speak (no letter or digit) gets an empty answer.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public final class TtsRoutes implements StubServer.Route {
    private static final String DEFAULT_VOICE = "cmn";

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        if (!request.path.equals("/tts/synthesize") || !request.method.equals("POST")) {
            return null;
        }
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        return speak(body.has("text") ? body.get("text").getAsString() : "",
                body.has("voice") ? body.get("voice").getAsString() : null);
    }

    /** The text spoken by espeak-ng in the voice (the default one when none is given), as WAV bytes. */
    static StubServer.Response speak(String text, String voice) throws IOException {
        if (voice == null || voice.isEmpty()) {
            voice = DEFAULT_VOICE;
        }
        if (text.codePoints().noneMatch(Character::isLetterOrDigit)) {
            return new StubServer.Response(200, "audio/wav", new byte[0]);
        }
        File out = File.createTempFile("tts", ".wav");
        try {
            Process process = new ProcessBuilder("espeak-ng", "-v", voice, "-w", out.getPath(), text)
                    .redirectErrorStream(true).start();
            String log = new String(process.getInputStream().readAllBytes());
            if (!process.waitFor(30, TimeUnit.SECONDS) || process.exitValue() != 0) {
                process.destroy();
                return StubServer.Response.text(500, "text/plain", "espeak-ng failed: " + log);
            }
            return new StubServer.Response(200, "audio/wav", Files.readAllBytes(out.toPath()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            out.delete();
        }
    }
}
