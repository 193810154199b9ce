package com.google.android.gms.c;

import java.io.UnsupportedEncodingException;

public final class bc extends bw {
  /**
   * Shared zero-length default array, created once under the same lock as in bb.
   */
  private static volatile bc[] Oj;
  public String name;
  public String Ok;
  public Long Ol;
  public Float Om;

  public bc() {
    ob();
  }

  public static bc[] oa() {
    if (bc.Oj == null) {
      synchronized (bu.PG) {
        if (bc.Oj == null) {
          bc.Oj = new bc[0];
        }
      }
    }
    return bc.Oj;
  }

  @Override
  public void a(final bs out) throws bt {
    // Only non-null fields are written, in field-number order; nI() must apply the same checks.
    if (this.name != null) {
      out.d(1, this.name);
    }
    if (this.Ok != null) {
      out.d(2, this.Ok);
    }
    if (this.Ol != null) {
      out.c(3, this.Ol);
    }
    if (this.Om != null) {
      out.a(4, this.Om.floatValue());
    }
    super.a(out);
  }

  @Override
  public bw b(final br input) throws bv, UnsupportedEncodingException {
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
   * Merges into the current state; a repeated tag overwrites the earlier value. 37 = 4<<3|5, the
   * fixed 32-bit wire type, matching the float written for field 4. Tags 10 and 18 hold the two
   * strings, 24 the varint for Ol.
   */
  public bc m(final br input) throws bv, UnsupportedEncodingException {
    while (true) {
      final int n = input.or();
      switch (n) {
        default: {
          if (!by.a(input, n)) {
            return this;
          }
          break;
        }
        // A tag of 0 ends parsing with the fields read so far.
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
          this.Ol = input.ou();
          continue;
        }
        case 37: {
          this.Om = input.readFloat();
          continue;
        }
      }
    }
  }

  @Override
  protected int nI() {
    // Sums the same fields as a(), so the size matches the written bytes.
    int size = super.nI();
    if (this.name != null) {
      size += bs.e(1, this.name);
    }
    if (this.Ok != null) {
      size += bs.e(2, this.Ok);
    }
    if (this.Ol != null) {
      size += bs.d(3, this.Ol);
    }
    if (this.Om != null) {
      size += bs.b(4, this.Om.floatValue());
    }
    return size;
  }

  public bc ob() {
    this.name = null;
    this.Ok = null;
    this.Ol = null;
    this.Om = null;
    this.PH = -1;
    return this;
  }
}
