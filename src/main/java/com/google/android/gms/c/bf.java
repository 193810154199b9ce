package com.google.android.gms.c;

/**
 * Message with two repeated long fields, ON under number 1 and OO under number 2. Writing always
 * uses one entry per value, while reading accepts both that form and the packed form.
 */
public final class bf extends bw {
    public long[] OO;
    public long[] ON;

    public bf() {
        of();
    }

    @Override
    public void a(bs output) throws bt {
        int i;
        if (this.ON != null && this.ON.length > 0) {
            for (i = 0; i < this.ON.length; i++) {
                output.b(1, this.ON[i]);
            }
        }
        if (this.OO != null && this.OO.length > 0) {
            for (i = 0; i < this.OO.length; i++) {
                output.b(2, this.OO[i]);
            }
        }
        super.a(output);
    }

    @Override
    public bw b(br input) throws bv {
        return p(input);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (obj != this) {
            if (!(obj instanceof bf)) {
                return false;
            }
            bf other = (bf) obj;
            if (!bu.equals(this.ON, other.ON)) {
                return false;
            }
            if (!bu.equals(this.OO, other.OO)) {
                return false;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return ((((getClass().getName().hashCode() + 527) * 31) + bu.hashCode(this.ON)) * 31) + bu.hashCode(this.OO);
    }

    @Override
    protected int nI() {
        int size = super.nI();
        if (this.ON != null && this.ON.length > 0) {
            int i = 0;
            for (long value : this.ON) {
                i += bs.u(value);
            }
            // Each entry adds one tag byte, because tags 8 and 16 are below 128. Example: three
            // values whose bs.u sizes total 4 add 4 + 3 = 7.
            size += i + (this.ON.length * 1);
        }
        if (this.OO == null || this.OO.length <= 0) {
            return size;
        }
        int i2 = 0;
        for (long value2 : this.OO) {
            i2 += bs.u(value2);
        }
        return size + i2 + (this.OO.length * 1);
    }

    public bf of() {
        // Both arrays start as the same by.PJ object. p() always builds a new array before
        // assigning, so the shared one is never written. Filling ON or OO in place after a reset
        // would change the other as well.
        this.ON = by.PJ;
        this.OO = by.PJ;
        this.PH = -1;
        return this;
    }

    public bf p(br codedInput) throws bv {
        while (true) {
            // Tags 8 and 16 are numbers 1 and 2 with wire type 0, one value per tag. Tags 10 and
            // 18 are the same numbers with wire type 2, a length-prefixed run of values.
            int tag = codedInput.or();
            int i;
            long[] values;
            int index;
            switch (tag) {
                case 0:
                    break;
                case 8:
                    // Non-packed entry: appends to the existing array, and the last value is read
                    // without taking a further tag so the outer loop sees it.
                    i = by.b(codedInput, 8);
                    if (this.ON == null) {
                        tag = 0;
                    } else {
                        tag = this.ON.length;
                    }
                    values = new long[(tag + i)];
                    if (tag != 0) {
                        System.arraycopy(this.ON, 0, values, 0, tag);
                    }
                    index = tag;
                    while (index < values.length - 1) {
                        values[index] = codedInput.ot();
                        codedInput.or();
                        index++;
                    }
                    values[index] = codedInput.ot();
                    this.ON = values;
                    continue;
                case 10:
                    // Packed encoding: count the values first, then rewind and read them.
                    i = codedInput.ox();
                    // tag now holds the value from ct(i), which is handed back to cu() once this
                    // field's values are read; the two calls must stay paired.
                    tag = codedInput.ct(i);
                    i = 0;
                    int position = codedInput.getPosition();
                    // An empty run leaves the count at 0, so the new array is just the old
                    // contents copied.
                    while (codedInput.oC() > 0) {
                        codedInput.ot();
                        i++;
                    }
                    codedInput.cv(position);
                    if (this.ON == null) {
                        position = 0;
                    } else {
                        position = this.ON.length;
                    }
                    long[] firstPacked = new long[(i + position)];
                    if (position != 0) {
                        System.arraycopy(this.ON, 0, firstPacked, 0, position);
                    }
                    // New values fill from the old length onward, after the copied ones.
                    for (i = position; i < firstPacked.length; i++) {
                        firstPacked[i] = codedInput.ot();
                    }
                    this.ON = firstPacked;
                    codedInput.cu(tag);
                    continue;
                case 16:
                    i = by.b(codedInput, 16);
                    if (this.OO == null) {
                        tag = 0;
                    } else {
                        tag = this.OO.length;
                    }
                    values = new long[(tag + i)];
                    if (tag != 0) {
                        System.arraycopy(this.OO, 0, values, 0, tag);
                    }
                    index = tag;
                    while (index < values.length - 1) {
                        values[index] = codedInput.ot();
                        codedInput.or();
                        index++;
                    }
                    values[index] = codedInput.ot();
                    this.OO = values;
                    continue;
                case 18:
                    // Packed form of field 2, read with the same count, rewind and append steps as
                    // field 1.
                    i = codedInput.ox();
                    tag = codedInput.ct(i);
                    i = 0;
                    position = codedInput.getPosition();
                    while (codedInput.oC() > 0) {
                        codedInput.ot();
                        i++;
                    }
                    codedInput.cv(position);
                    if (this.OO == null) {
                        position = 0;
                    } else {
                        position = this.OO.length;
                    }
                    long[] secondPacked = new long[(i + position)];
                    if (position != 0) {
                        System.arraycopy(this.OO, 0, secondPacked, 0, position);
                    }
                    for (i = position; i < secondPacked.length; i++) {
                        secondPacked[i] = codedInput.ot();
                    }
                    this.OO = secondPacked;
                    codedInput.cu(tag);
                    continue;
                default:
                    if (!by.a(codedInput, tag)) {
                        break;
                    }
                    continue;
            }
            return this;
        }
    }
}
