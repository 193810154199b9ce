/*
 * Holds a protocol-buffer nano message: repeated bc messages in field 1, a string in field 2,
 * int64 values in fields 3 and 4 and an int32 in field 5, each boxed so that null means absent.
 * l() merges wire data into the current instance, overwriting scalars and appending to Og. nZ()
 * resets all fields and runs from the constructor.
 */
package com.google.android.gms.c;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class bb extends MessageNano {
  /**
   * Zero-length array created lazily by nY(); it is volatile so that the double-checked lock there
   * publishes it fully.
   */
  private static volatile bb[] Of;
  public bc[] Og;
  public String name;
  public Long Oh;
  public Long Oi;
  public Integer count;

  public bb() {
    nZ();
  }

  /**
   * Creates the array once under the library's lazy-init lock and returns that same instance on
   * every call; since it has no elements, sharing it never exposes changes.
   */
  public static bb[] nY() {
    if (bb.Of == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (bb.Of == null) {
          bb.Of = new bb[0];
        }
      }
    }
    return bb.Of;
  }

  @Override
  public void writeTo(final CodedOutputByteBufferNano out) throws IOException {
    if (this.Og != null && this.Og.length > 0) {
      for (int i = 0; i < this.Og.length; ++i) {
        final bc element = this.Og[i];
        // Null entries in Og are skipped, so they are neither written nor counted.
        if (element != null) {
          out.writeMessage(1, element);
        }
      }
    }
    if (this.name != null) {
      out.writeString(2, this.name);
    }
    if (this.Oh != null) {
      out.writeInt64(3, this.Oh);
    }
    if (this.Oi != null) {
      out.writeInt64(4, this.Oi);
    }
    if (this.count != null) {
      out.writeInt32(5, this.count);
    }
    super.writeTo(out);
  }

  @Override
  public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException, UnsupportedEncodingException {
    return l(input);
  }

  @Override
  public boolean equals(final Object object) {
    if (object == this) {
      return true;
    }
    if (!(object instanceof bb)) {
      return false;
    }
    final bb other = (bb)object;
    if (!InternalNano.equals(this.Og, other.Og)) {
      return false;
    }
    // A null field equals only a null field, so an absent value and a present zero are unequal.
    if (this.name == null) {
      if (other.name != null) {
        return false;
      }
    }
    else if (!this.name.equals(other.name)) {
      return false;
    }
    if (this.Oh == null) {
      if (other.Oh != null) {
        return false;
      }
    }
    else if (!this.Oh.equals(other.Oh)) {
      return false;
    }
    if (this.Oi == null) {
      if (other.Oi != null) {
        return false;
      }
    }
    else if (!this.Oi.equals(other.Oi)) {
      return false;
    }
    if (this.count == null) {
      if (other.count != null) {
        return false;
      }
    }
    else if (!this.count.equals(other.count)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Mixes in the class name and then each field in order, using 0 for null, over the same fields
    // that equals() compares.
    result = 31 * result + this.getClass().getName().hashCode();
    result = 31 * result + InternalNano.hashCode(this.Og);
    result = 31 * result + ((this.name == null) ? 0 : this.name.hashCode());
    result = 31 * result + ((this.Oh == null) ? 0 : this.Oh.hashCode());
    result = 31 * result + ((this.Oi == null) ? 0 : this.Oi.hashCode());
    result = 31 * result + ((this.count == null) ? 0 : this.count.hashCode());
    return result;
  }

  /**
   * Reads tags until tag 0 (end of input) or an end-group tag, for which parseUnknownField()
   * returns false; any other unknown field is skipped. A tag is the field number times 8 plus the
   * wire type, so 18 is field 2 length-delimited, and 24, 32 and 40 are varint fields 3, 4 and 5.
   */
  public bb l(final CodedInputByteBufferNano input) throws IOException, UnsupportedEncodingException {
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
          // getRepeatedFieldArrayLength() counts the consecutive field-1 entries starting with
          // this one. With 2 existing elements and 3 on the wire, newArray gets 5 slots: indices 2
          // and 3 are filled in the loop and index 4 after it.
          final int length = (this.Og == null) ? 0 : this.Og.length;
          final bc[] newArray = new bc[length + arrayLength];
          if (length != 0) {
            System.arraycopy(this.Og, 0, newArray, 0, length);
          }
          for (int i = length; i < newArray.length - 1; ++i) {
            newArray[i] = new bc();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          // The last element is read without consuming the tag that follows it, which the outer
          // loop's readTag() then handles.
          newArray[newArray.length - 1] = new bc();
          input.readMessage(newArray[newArray.length - 1]);
          this.Og = newArray;
          continue;
        }
        case 18: {
          this.name = input.readString();
          continue;
        }
        case 24: {
          this.Oh = input.readInt64();
          continue;
        }
        case 32: {
          this.Oi = input.readInt64();
          continue;
        }
        case 40: {
          this.count = input.readInt32();
          continue;
        }
      }
    }
  }

  @Override
  protected int computeSerializedSize() {
    // Must count exactly what writeTo() writes, under the same null checks, or the computed size will
    // not match the bytes written.
    int size = super.computeSerializedSize();
    if (this.Og != null && this.Og.length > 0) {
      for (int i = 0; i < this.Og.length; ++i) {
        final bc element = this.Og[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(1, element);
        }
      }
    }
    if (this.name != null) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
    }
    if (this.Oh != null) {
      size += CodedOutputByteBufferNano.computeInt64Size(3, this.Oh);
    }
    if (this.Oi != null) {
      size += CodedOutputByteBufferNano.computeInt64Size(4, this.Oi);
    }
    if (this.count != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(5, this.count);
    }
    return size;
  }

  /**
   * Og becomes bc's shared empty array rather than null, while the scalars become null, meaning
   * absent.
   */
  public bb nZ() {
    this.Og = bc.oa();
    this.name = null;
    this.Oh = null;
    this.Oi = null;
    this.count = null;
    // -1 marks the cached size as stale, so it is recomputed on the next request.
    this.cachedSize = -1;
    return this;
  }
}
