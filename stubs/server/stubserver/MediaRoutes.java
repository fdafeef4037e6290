/*
 * Stand-in for the app's media host (the audiobook episodes' audio files), which can't be had.
 * GET /media/<path>.wav answers a short WAV file made for that path: 16-bit mono PCM at 8 kHz,
 * a tone whose pitch follows the file name, ?seconds=N long (default 3).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MediaRoutes implements StubServer.Route {
    private static final int RATE = 8000;

    @Override
    public StubServer.Response handle(StubServer.Request request) {
        if (!request.path.startsWith("/media/") || !request.path.endsWith(".wav")) {
            return null;
        }
        int seconds = Integer.parseInt(request.query("seconds", "3"));
        double hz = 220 + Math.floorMod(request.path.hashCode(), 24) * 20;
        return new StubServer.Response(200, "audio/wav", wav(hz, seconds));
    }

    static byte[] wav(double hz, int seconds) {
        int samples = RATE * seconds;
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            pcm.putShort((short) (Math.sin(2 * Math.PI * hz * i / RATE) * 8000));
        }
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        head.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        head.put("data".getBytes()).putInt(samples * 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.array(), 0, 44);
        out.write(pcm.array(), 0, pcm.capacity());
        return out.toByteArray();
    }
}
