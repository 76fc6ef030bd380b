// Stand-in for the display's local SICP server: java stubs/sicp/SicpServer.java
package sicp;

import java.io.IOException;
import java.net.*;

public class SicpServer {

  public static void main(String[] args) throws IOException {
    serve(new ServerSocket(5000, 50, InetAddress.getLoopbackAddress()));
  }

  public static void serve(ServerSocket server) throws IOException {
    while (true) {
      try (Socket socket = server.accept()) {
        byte[] command = new byte[64];
        int length = socket.getInputStream().read(command);
        if (length < 2) continue;
        byte checksum = 0;
        for (int i = 0; i < length - 1; i++) checksum ^= command[i];
        // MsgSize, Control, Group, ACK or NACK, Checksum
        byte[] answer = {5, command[1], 0, (byte) (checksum == command[length - 1] ? 0x06 : 0x15), 0};
        for (int i = 0; i < 4; i++) answer[4] ^= answer[i];
        socket.getOutputStream().write(answer);
      }
    }
  }
}
