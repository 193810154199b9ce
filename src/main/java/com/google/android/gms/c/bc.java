/*
 * Holds a protocol-buffer nano message with strings in fields 1 and 2, an int64 in field 3 and a
 * float in field 4, each boxed so that null means absent. m() parses wire data into the instance,
 * and writeTo() and computeSerializedSize() handle only the present fields. ob() clears everything
 * and runs from the constructor.
 */
package com.google.android.gms.c;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class bc extends MessageNano {
  /**
   * Zero-length array handed out by oa(), which also supplies bb's initial Og; it is volatile for
   * the double-checked creation.
   */
  private static volatile bc[] Oj;
  public String name;
  public String Ok;
  public Long Ol;
  public Float Om;

  public bc() {
    ob();
  }

  /**
   * Creates the empty array once under the library's lazy-init lock, then returns the same
   * instance on every call.
   */
  public static bc[] oa() {
    if (bc.Oj == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (bc.Oj == null) {
          bc.Oj = new bc[0];
        }
      }
    }
    return bc.Oj;
  }

  @Override
  public void writeTo(final CodedOutputByteBufferNano out) throws IOException {
    // Only non-null fields are written, in field-number order; computeSerializedSize() must apply the same checks.
    if (this.name != null) {
      out.writeString(1, this.name);
    }
    if (this.Ok != null) {
      out.writeString(2, this.Ok);
    }
    if (this.Ol != null) {
      out.writeInt64(3, this.Ol);
    }
    if (this.Om != null) {
      // A float is written as fixed 32 bits, so this field always takes 4 bytes plus its one-byte
      // tag.
      out.writeFloat(4, this.Om.floatValue());
    }
    super.writeTo(out);
  }

  @Override
  public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException, UnsupportedEncodingException {
    return m(input);
  }

  @Override
  public boolean equals(final Object object) {
    if (object == this) {
      return true;
    }
    if (!(object instanceof bc)) {
      return false;
    }
    final bc other = (bc)object;
    if (this.name == null) {
      if (other.name != null) {
        return false;
      }
    }
    else if (!this.name.equals(other.name)) {
      return false;
    }
    if (this.Ok == null) {
      if (other.Ok != null) {
        return false;
      }
    }
    else if (!this.Ok.equals(other.Ok)) {
      return false;
    }
    if (this.Ol == null) {
      if (other.Ol != null) {
        return false;
      }
    }
    else if (!this.Ol.equals(other.Ol)) {
      return false;
    }
    // Float.equals() compares bit patterns, so NaN equals NaN, while 0.0f and -0.0f are unequal.
    if (this.Om == null) {
      if (other.Om != null) {
        return false;
      }
    }
    else if (!this.Om.equals(other.Om)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + this.getClass().getName().hashCode();
    result = 31 * result + ((this.name == null) ? 0 : this.name.hashCode());
    result = 31 * result + ((this.Ok == null) ? 0 : this.Ok.hashCode());
    result = 31 * result + ((this.Ol == null) ? 0 : this.Ol.hashCode());
    result = 31 * result + ((this.Om == null) ? 0 : this.Om.hashCode());
    return result;
  }

  /**
   * Loops until tag 0 or an end-group tag, skipping unknown fields. A tag is the field number
   * times 8 plus the wire type, so 10 and 18 are length-delimited fields 1 and 2, and 24 is varint
   * field 3.
   */
  public bc m(final CodedInputByteBufferNano input) throws IOException, UnsupportedEncodingException {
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
          this.name = input.readString();
          continue;
        }
        case 18: {
          this.Ok = input.readString();
          continue;
        }
        case 24: {
          this.Ol = input.readInt64();
          continue;
        }
        // 37 is field 4 (4 × 8 = 32) with wire type 5, fixed 32-bit, matching the float written in
        // writeTo().
        case 37: {
          this.Om = input.readFloat();
          continue;
        }
      }
    }
  }

  @Override
  protected int computeSerializedSize() {
    // Sums the same fields as writeTo(), so the size matches the written bytes.
    int size = super.computeSerializedSize();
    if (this.name != null) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
    }
    if (this.Ok != null) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.Ok);
    }
    if (this.Ol != null) {
      size += CodedOutputByteBufferNano.computeInt64Size(3, this.Ol);
    }
    if (this.Om != null) {
      size += CodedOutputByteBufferNano.computeFloatSize(4, this.Om.floatValue());
    }
    return size;
  }

  public bc ob() {
    this.name = null;
    this.Ok = null;
    this.Ol = null;
    this.Om = null;
    // -1 marks the cached size as stale, so it is recomputed on the next request.
    this.cachedSize = -1;
    return this;
  }
}
