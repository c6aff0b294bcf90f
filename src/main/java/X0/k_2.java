package X0;

import G2.a_2;

/**
 * A polynomial over the Galois field b, coefficients c from the highest degree down, with no
 * leading zeros (except for the zero polynomial itself).
 */
public final class k_2 {
    public final Object b;
    public final Object c;

    public k_2(a_2 field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.b = field;
        int length = coefficients.length;
        if (length > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.c = new int[]{0};
            } else {
                int[] trimmed = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
                this.c = trimmed;
            }
        } else {
            this.c = coefficients;
        }
    }

    /** The sum (also the difference) of this and other. */
    public k_2 d(k_2 other) {
        if (!b.equals(other.b)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (p()) {
            return other;
        }
        if (other.p()) {
            return this;
        }
        int[] smaller = (int[]) c;
        int[] larger = (int[]) other.c;
        if (smaller.length > larger.length) {
            int[] swap = smaller;
            smaller = larger;
            larger = swap;
        }
        int[] sum = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sum[i] = smaller[i - lengthDiff] ^ larger[i];
        }
        return new k_2((a_2) b, sum);
    }

    /** The value at x. */
    public int h(int x) {
        int[] coefficients = (int[]) c;
        if (x == 0) {
            return k(0);
        }
        if (x == 1) {
            int result = 0;
            for (int coefficient : coefficients) {
                result ^= coefficient;
            }
            return result;
        }
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
            result = ((a_2) b).b(x, result) ^ coefficients[i];
        }
        return result;
    }

    /** The coefficient of x^degree. */
    public int k(int degree) {
        int[] coefficients = (int[]) c;
        return coefficients[coefficients.length - 1 - degree];
    }

    /** The degree. */
    public int l() {
        return ((int[]) c).length - 1;
    }

    /** True for the zero polynomial. */
    public boolean p() {
        return ((int[]) c)[0] == 0;
    }

    /** This polynomial times the scalar. */
    public k_2 q(int scalar) {
        a_2 field = (a_2) b;
        if (scalar == 0) {
            return field.c;
        }
        if (scalar == 1) {
            return this;
        }
        int[] coefficients = (int[]) c;
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.b(coefficients[i], scalar);
        }
        return new k_2(field, product);
    }
}
