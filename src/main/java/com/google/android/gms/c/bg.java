/*
 * Protobuf nano message that carries no fields. mergeFrom skips every field it reads until input
 * ends or a group closes. All instances are equal and share one hash. og lazily creates one empty
 * array and returns it to every caller.
 */
package com.google.android.gms.c;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Element message of be.Or (field 3). Its own fields are not used anywhere here, so every field
 * read is skipped as unknown and nothing but the empty message is written.
 */
public final class bg extends MessageNano {
  /**
   * Volatile so that the array built under the lock in og is fully visible to threads that read it
   * without locking.
   */
  private static volatile bg[] _emptyArray;

  public bg() {
    this.cachedSize = -1;
  }

  /**
   * Double-checked locking on the library-wide lazy-init lock: only the first caller allocates the
   * array, and later callers return it without locking.
   */
  public static bg[] og() {
    if (bg._emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (bg._emptyArray == null) {
          bg._emptyArray = new bg[0];
        }
      }
    }
    return bg._emptyArray;
  }

  @Override
  public boolean equals(final Object object) {
    return object == this || object instanceof bg;
  }

  @Override
  public int hashCode() {
    return 31 * 17 + this.getClass().getName().hashCode();
  }

  @Override
  public bg mergeFrom(final CodedInputByteBufferNano input) throws IOException {
    while (true) {
      final int n = input.readTag();
      // A zero tag ends the input. A false result from parseUnknownField means an end-group tag,
      // so the message stops there. Every other field is discarded.
      if (n == 0 || !WireFormatNano.parseUnknownField(input, n)) {
        return this;
      }
    }
  }
}
