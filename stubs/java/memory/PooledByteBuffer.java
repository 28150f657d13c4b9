// Stand-in for Fresco PooledByteBuffer: bytes that can be read out.
package memory;

public interface PooledByteBuffer {
    int read(int offset, byte[] buffer, int bufferOffset, int length);
}
