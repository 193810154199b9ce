/*
 * Protobuf nano message with no fields of its own. Parsing reads and discards fields until the
 * input ends or a group closes. Equality and hashing treat every instance alike. nW hands out one
 * shared zero-length array, created on first use.
 */
package com.google.android.gms.c;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Element message of be.OM (field 29). Its own fields are not used anywhere here, so every field
 * read is skipped as unknown and nothing but the empty message is written.
 */
public final class ba extends MessageNano {
  /**
   * Volatile so that the double-checked initialisation in nW publishes the finished array to every
   * thread.
   */
  private static volatile ba[] _emptyArray;

  public ba() {
    this.cachedSize = -1;
  }

  /**
   * The second null check inside the lock stops two threads that both saw null from each creating
   * an array, so every caller gets the same empty instance.
   */
  public static ba[] nW() {
    if (ba._emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (ba._emptyArray == null) {
          ba._emptyArray = new ba[0];
        }
      }
    }
    return ba._emptyArray;
  }

  @Override
  public boolean equals(final Object object) {
    return object == this || object instanceof ba;
  }

  @Override
  public int hashCode() {
    // Uses only the class name, so it matches equals: every instance gives the same hash.
    return 31 * 17 + this.getClass().getName().hashCode();
  }

  @Override
  public ba mergeFrom(final CodedInputByteBufferNano input) throws IOException {
    while (true) {
      final int n = input.readTag();
      // Tag 0 marks the end of input. parseUnknownField returns false on an end-group tag, which
      // closes this message inside an enclosing group. Any other field is skipped and reading goes
      // on.
      if (n == 0 || !WireFormatNano.parseUnknownField(input, n)) {
        return this;
      }
    }
  }
}
