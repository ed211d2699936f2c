/*
 * Immutable coefficient arrays with leading zeros trimmed, so the degree is the length minus one
 * and the zero polynomial is the single entry 0. Addition is XOR, scaling uses
 * GaloisField.multiply, and evaluation follows Horner's rule.
 */
package poly;

import ecc.GaloisField;

// A polynomial over a GaloisField, highest degree first.
public final class FieldPolynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public FieldPolynomial(GaloisField field, int[] coefficients) {
        // An empty array has no degree, so it is refused.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int first = 0;
        // Stops one short of the end, so an all-zero input keeps a single 0. For example, {0, 0,
        // 3, 1} becomes {3, 1}.
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        int[] trimmed = new int[coefficients.length - first];
        System.arraycopy(coefficients, first, trimmed, 0, trimmed.length);
        this.coefficients = trimmed;
    }

    public int degree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // After trimming, only the zero polynomial has a leading 0.
        return coefficients[0] == 0;
    }

    public int coefficientAt(int degree) {
        // Degree counts from the end, so for {3, 1}, coefficientAt(0) is 1 and coefficientAt(1) is
        // 3.
        return coefficients[coefficients.length - 1 - degree];
    }

    public int evaluateAt(int a) {
        // For {3, 1} at a = 2, result starts at 3, then becomes 2*3 ^ 1 = 6 ^ 1 = 7.
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
            result = field.multiply(a, result) ^ coefficients[i];
        }
        return result;
    }

    public FieldPolynomial addOrSubtract(FieldPolynomial other) {
        // Returns the other operand itself, not a copy, when this polynomial is zero.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] small = coefficients;
        int[] large = other.coefficients;
        if (small.length > large.length) {
            small = other.coefficients;
            large = coefficients;
        }
        // The shorter array lines up with the low-order end, so {1, 2, 3} plus {5} gives {1, 2,
        // 6}.
        int[] sum = large.clone();
        int diff = large.length - small.length;
        for (int i = 0; i < small.length; i++) {
            sum[diff + i] ^= small[i];
        }
        // The constructor trims any leading zeros the XOR produced, so {4, 1} plus {4, 2} gives
        // {3}.
        return new FieldPolynomial(field, sum);
    }

    public FieldPolynomial multiplyBy(int scalar) {
        if (scalar == 0) {
            // Returns the field's shared zero instance.
            return field.zero;
        }
        int[] product = new int[coefficients.length];
        // A nonzero scalar never turns a nonzero coefficient into zero in a field, so the degree
        // is kept.
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new FieldPolynomial(field, product);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int d = degree(); d >= 0; d--) {
            int c = coefficientAt(d);
            if (c != 0) {
                if (sb.length() > 0) {
                    sb.append(" + ");
                }
                sb.append(c);
                if (d > 0) {
                    // The constant term prints without x^0, so {3, 1} prints as 3x^1 + 1.
                    sb.append("x^").append(d);
                }
            }
        }
        // Only the zero polynomial leaves the builder empty.
        return sb.length() == 0 ? "0" : sb.toString();
    }
}
