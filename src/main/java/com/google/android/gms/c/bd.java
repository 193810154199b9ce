/*
 * Holds a protocol-buffer nano message whose only content is the repeated be field On, tag 1. n()
 * appends parsed elements to On, and oc() sets On from be.od() and runs from the constructor.
 */
package com.google.android.gms.c;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class bd extends MessageNano {
  public be[] On;

  public bd() {
    oc();
  }

  @Override
  public void writeTo(final CodedOutputByteBufferNano out) throws IOException {
    // Null elements are skipped here and in computeSerializedSize() alike, keeping the size consistent.
    if (this.On != null && this.On.length > 0) {
      for (int i = 0; i < this.On.length; ++i) {
        final be element = this.On[i];
        if (element != null) {
          out.writeMessage(1, element);
        }
      }
    }
    super.writeTo(out);
  }

  @Override
  public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException, UnsupportedEncodingException {
    return n(input);
  }

  @Override
  public boolean equals(final Object object) {
    if (object == this) {
      return true;
    }
    if (!(object instanceof bd)) {
      return false;
    }
    final bd other = (bd)object;
    // Equality and hashCode() depend only on On, through the library's array helpers.
    if (!InternalNano.equals(this.On, other.On)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + this.getClass().getName().hashCode();
    result = 31 * result + InternalNano.hashCode(this.On);
    return result;
  }

  /**
   * Reads until tag 0 or an end-group tag, skipping unknown fields; tag 10 is field 1 with wire
   * type 2, length-delimited.
   */
  public bd n(final CodedInputByteBufferNano input) throws IOException, UnsupportedEncodingException {
    while (true) {
      final int n = input.readTag();
      switch (n) {
        default: {
          if (!WireFormatNano.parseUnknownField(input, n)) {
            return this;
          }
          break;
        }
        case 0: {
          return this;
        }
        case 10: {
          // Grow the array and read each repeated element, consuming the tag between them.
          final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
          // New elements go after those already in On, so merging twice accumulates rather than
          // replaces. With On empty and 2 entries on the wire, slot 0 is read in the loop and slot
          // 1 after it.
          final int length = (this.On == null) ? 0 : this.On.length;
          final be[] newArray = new be[length + arrayLength];
          if (length != 0) {
            System.arraycopy(this.On, 0, newArray, 0, length);
          }
          for (int i = length; i < newArray.length - 1; ++i) {
            newArray[i] = new be();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          // The final element leaves the next tag unread for the outer loop's readTag().
          newArray[newArray.length - 1] = new be();
          input.readMessage(newArray[newArray.length - 1]);
          this.On = newArray;
          continue;
        }
      }
    }
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.On != null && this.On.length > 0) {
      for (int i = 0; i < this.On.length; ++i) {
        final be element = this.On[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(1, element);
        }
      }
    }
    return size;
  }

  public bd oc() {
    this.On = be.od();
    // -1 forces the serialized size to be recomputed on the next request.
    this.cachedSize = -1;
    return this;
  }
}
