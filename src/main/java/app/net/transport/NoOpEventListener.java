/*
 * Implements every EventListener callback as doing nothing, and the two int-returning callbacks
 * answer 0. A subclass can therefore override only the events it needs, or the class can be
 * installed as a listener that ignores everything.
 */
package app.net.transport;

import java.net.SocketAddress;

public class NoOpEventListener implements EventListener {
   @Override
   public void onOpen(CallbackResult result, Connection connection) {
   }

   @Override
   public void onClose(CallbackResult result, Connection connection) {
   }

   @Override
   public int onReceive(CallbackResult result, Connection connection, int code, byte[] data, int length) {
      // Returning 0 here and in onSend is the only answer this listener ever gives.
      return 0;
   }

   @Override
   public void onError(CallbackResult result, Connection connection) {
   }

   @Override
   public void onMigrate(CallbackResult result, Connection connection, Connection other) {
   }

   @Override
   public void onReceiveFrom(CallbackResult result, Connection connection, byte[] data, int length, SocketAddress address) {
   }

   @Override
   public void onEvent(int id, Object payload) {
   }

   @Override
   public void onMessage(Connection connection, int id, Object payload) {
   }

   @Override
   public void onTimeout(CallbackResult result, Connection connection) {
   }

   @Override
   public void onAbort(CallbackResult result, Connection connection) {
   }

   @Override
   public int onSend(CallbackResult result, Connection connection, byte[] data, int length) {
      return 0;
   }
}
