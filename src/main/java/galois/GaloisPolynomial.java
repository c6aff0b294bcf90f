/*
 * Holds a polynomial in a normalised form, with the leading coefficient nonzero unless the
 * polynomial is zero. isZero and degree depend on that form. Addition XORs aligned coefficients,
 * and evaluation uses Horner's rule with the field's multiply.
 */
package galois;

/**
 * A polynomial over a Galois field, coefficients from the highest degree down, with no
 * leading zeros (except for the zero polynomial itself).
 */
public final class GaloisPolynomial {
    public final Object field;
    public final Object coefficients;

    public GaloisPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // Leading zeros are trimmed: [0, 0, 3, 1] becomes [3, 1], and an array of all zeros
        // becomes [0].
        if (length > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.coefficients = new int[]{0};
            } else {
                int[] trimmed = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
                this.coefficients = trimmed;
            }
        } else {
            // The caller's array is kept without copying, so it must not be changed afterwards.
            this.coefficients = coefficients;
        }
    }

    /** The sum (also the difference) of this and other. */
    public GaloisPolynomial addOrSubtract(GaloisPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] smaller = (int[]) coefficients;
        int[] larger = (int[]) other.coefficients;
        if (smaller.length > larger.length) {
            int[] swap = smaller;
            smaller = larger;
            larger = swap;
        }
        int[] sum = new int[larger.length];
        // The shorter array is aligned at the low-degree end: [1, 2, 3] plus [4, 5] copies 1, then
        // gives 2^4 = 6 and 3^5 = 6.
        int lengthDiff = larger.length - smaller.length;
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sum[i] = smaller[i - lengthDiff] ^ larger[i];
        }
        return new GaloisPolynomial((GaloisField) field, sum);
    }

    /** The value at x. */
    public int evaluateAt(int x) {
        int[] coefficients = (int[]) this.coefficients;
        // At 0 only the constant term remains; at 1 every power is 1, so the value is the XOR of
        // all coefficients.
        if (x == 0) {
            return coefficient(0);
        }
        if (x == 1) {
            int result = 0;
            for (int coefficient : coefficients) {
                result ^= coefficient;
            }
            return result;
        }
        // Horner's rule: multiply by x, then add (XOR) the next lower coefficient.
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
            result = ((GaloisField) field).multiply(x, result) ^ coefficients[i];
        }
        return result;
    }

    /** The coefficient of x^degree. */
    public int coefficient(int degree) {
        int[] coefficients = (int[]) this.coefficients;
        // Coefficients are stored highest degree first, so degree 0 is the last element.
        return coefficients[coefficients.length - 1 - degree];
    }

    /** The degree. */
    public int degree() {
        return ((int[]) coefficients).length - 1;
    }

    /** True for the zero polynomial. */
    public boolean isZero() {
        // This is correct only because of the no-leading-zero invariant: only the zero polynomial
        // starts with 0.
        return ((int[]) coefficients)[0] == 0;
    }

    /** This polynomial times the scalar. */
    public GaloisPolynomial multiply(int scalar) {
        GaloisField field = (GaloisField) this.field;
        if (scalar == 0) {
            // Scalar 0 returns the field's shared zero polynomial, and scalar 1 returns this same
            // instance.
            return field.zero;
        }
        if (scalar == 1) {
            return this;
        }
        int[] coefficients = (int[]) this.coefficients;
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new GaloisPolynomial(field, product);
    }
}
