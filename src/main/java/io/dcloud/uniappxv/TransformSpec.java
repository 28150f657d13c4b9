/*
 * Mutable value holder for ten transform components: translation, scale, skew, and rotation both
 * as a plain value and per axis. The no-argument constructor gives the identity transform, with
 * both scales at 1 and everything else at 0. equals and hashCode are built from the same ten
 * fields, so equal specs always hash equal. Mutating a spec while it sits in a hashed collection
 * changes its hash, though.
 */
package io.dcloud.uniappxv;

/**
 * Uni transform spec.
 *
 * @property {Float} translateX
 * @property {Float} translateY
 * @property {Float} scaleX
 * @property {Float} scaleY
 * @property {Float} rotation
 * @property {Float} rotationX
 * @property {Float} rotationY
 * @property {Float} rotationZ
 * @property {Float} skewX
 * @property {Float} skewY
 */
public final class TransformSpec {
    public float translateX;
    public float translateY;
    public float scaleX;
    public float scaleY;
    public float rotation;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public float skewX;
    public float skewY;

    public TransformSpec() {
        this(0f, 0f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f);
    }

    public TransformSpec(
            float translateX2,
            float translateY2,
            float scaleX2,
            float scaleY2,
            float rotation2,
            float rotationX2,
            float rotationY2,
            float rotationZ2,
            float skewX2,
            float skewY2
    ) {
        translateX = translateX2;
        translateY = translateY2;
        scaleX = scaleX2;
        scaleY = scaleY2;
        rotation = rotation2;
        rotationX = rotationX2;
        rotationY = rotationY2;
        rotationZ = rotationZ2;
        skewX = skewX2;
        skewY = skewY2;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TransformSpec)) {
            return false;
        }
        TransformSpec spec = (TransformSpec)other;
        // Float.compare instead of == treats NaN as equal to NaN and 0.0f as unequal to -0.0f,
        // which agrees with Float.hashCode and keeps the equals/hashCode contract.
        return (
                 Float.compare(translateX, spec.translateX) == 0 &&
                Float.compare(
                        translateY, spec.translateY
                ) == 0 &&
                Float.compare(
                        scaleX, spec.scaleX
                ) == 0 &&
                Float.compare(
                        scaleY, spec.scaleY
                ) == 0 &&
                Float.compare(
                        rotation, spec.rotation
                ) == 0 &&
                Float.compare(
                        rotationX, spec.rotationX
                ) == 0 &&
                Float.compare(
                        rotationY, spec.rotationY
                ) == 0 &&
                Float.compare(
                        rotationZ, spec.rotationZ
                ) == 0 &&
                Float.compare(
                        skewX, spec.skewX
                ) == 0 &&
                Float.compare(
                        skewY, spec.skewY
                ) == 0
        );
    }

    @Override
    public int hashCode() {
        // The hash of translateX times 31 seeds the chain, each following field through skewX is
        // folded in by FloatHashing.combineHash with multiplier 31, and the hash of skewY is added
        // last without multiplying.
        int hashCode = Float.hashCode(translateX) * 31;
        return (
                Float.hashCode(
                        skewY
                ) +
                FloatHashing.combineHash(skewX, FloatHashing.combineHash(rotationZ, FloatHashing.combineHash(rotationY, FloatHashing.combineHash(rotationX, FloatHashing.combineHash(rotation, FloatHashing.combineHash(scaleY, FloatHashing.combineHash(scaleX, FloatHashing.combineHash(translateY, hashCode, 31), 31), 31), 31), 31), 31), 31), 31)
        );
    }

    @Override
    public String toString() {
        // The text uses the name UniTransformSpec rather than the class name, so anything matching
        // this output must expect that prefix.
        return "UniTransformSpec(translateX=" + translateX + ", translateY=" + translateY + ", scaleX=" + scaleX
                + ", scaleY=" + scaleY + ", rotation=" + rotation + ", rotationX=" + rotationX + ", rotationY="
                + rotationY + ", rotationZ=" + rotationZ + ", skewX=" + skewX + ", skewY=" + skewY + ")";
    }
}
