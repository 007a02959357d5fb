// Stand-in for a game server, in process, and the session server's join (a game's server is not
// rebuilt). It prints the login it gets and answers the scharacter:main channel from its own
// reading of the frame layout, with a height kept for each logged-in UUID.
package standin;

import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2535;
import net.minecraft.class_2915;
import net.minecraft.class_2960;
import net.minecraft.class_639;
import net.minecraft.class_8710;

public class GameServer implements MinecraftSessionService {
    private static final class_8710.class_9154<class_8710> CHANNEL = new class_8710.class_9154<>(class_2960.method_60655("scharacter", "main"));
    private static final int MAGIC = 0x53434852;
    private static final int HELLO = 1;
    private static final int HELLO_ACK = 2;
    private static final int HEIGHT_PREVIEW = 3;
    private static final int HEIGHT_COMMIT = 4;
    private static final int HEIGHT_STATE = 5;

    private final Map<UUID, Integer> heights = new HashMap<>();
    private final PrintStream out;
    private UUID player;

    public GameServer(PrintStream out) {
        this.out = out;
    }

    public void accept(class_639 address) {
        out.println("server: connection to " + address.method_2952());
    }

    public void login(class_2915 hello) {
        out.println("server: login hello " + hello.comp_765() + " " + hello.comp_907());
    }

    @Override
    public void joinServer(UUID profileId, String authenticationToken, String serverId) {
        player = profileId;
        out.println("server: joinServer " + profileId);
    }

    public void payload(class_2535 connection, class_8710.class_9154<?> id, byte[] data) {
        if (CHANNEL.equals(id)) {
            receive(connection, data);
        }
    }

    /** A frame: int magic, int version 1, a type byte, and an int height for types 3 to 5. */
    protected void receive(class_2535 connection, byte[] frame) {
        ByteBuffer in = ByteBuffer.wrap(frame);
        if (frame.length < 9 || in.getInt() != MAGIC || in.getInt() != 1) {
            out.println("server: bad frame");
            return;
        }
        int type = in.get();
        int height = in.remaining() >= 4 ? in.getInt() : 0;
        switch (type) {
            case HELLO -> {
                out.println("server: HELLO");
                connection.receivePayload(CHANNEL, frame(HELLO_ACK, 0));
                connection.receivePayload(CHANNEL, frame(HEIGHT_STATE, heights.getOrDefault(player, 180)));
            }
            case HEIGHT_PREVIEW -> out.println("server: HEIGHT_PREVIEW " + height);
            case HEIGHT_COMMIT -> {
                out.println("server: HEIGHT_COMMIT " + height);
                heights.put(player, height);
                connection.receivePayload(CHANNEL, frame(HEIGHT_STATE, height));
            }
            default -> out.println("server: frame of type " + type);
        }
    }

    private static byte[] frame(int type, int height) {
        ByteBuffer frame = ByteBuffer.allocate(type == HELLO_ACK ? 9 : 13).putInt(MAGIC).putInt(1).put((byte) type);
        return type == HELLO_ACK ? frame.array() : frame.putInt(height).array();
    }
}
