/*
 * Contract for any object that can return its content as a byte array.
 */
package app.data;

public interface ByteSource {
  byte[] getBytes();
}
