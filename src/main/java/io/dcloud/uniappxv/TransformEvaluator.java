/*
 * Builds a new TransformSpec for each evaluated fraction. The new spec starts as a copy of the
 * start spec, and then each of its ten fields is set from MathUtils.lerp with the end value, start
 * value, fraction and start value again. Neither input spec is modified. Both arguments must be
 * TransformSpec, or the casts throw.
 */
package io.dcloud.uniappxv;

import android.animation.TypeEvaluator;

import mathutils.MathUtils;

/**
 * 对 {@link TransformSpec} 的各字段做线性插值。
 */
public final class TransformEvaluator implements TypeEvaluator {
	@Override
	public final Object evaluate(float fraction, Object start, Object end) {
		TransformSpec startSpec = (TransformSpec) start;
		TransformSpec endSpec = (TransformSpec) end;

		float startTranslateX = startSpec.translateX;
		float startTranslateY = startSpec.translateY;
		float startScaleX = startSpec.scaleX;
		float startScaleY = startSpec.scaleY;
		float startRotation = startSpec.rotation;
		float startRotationX = startSpec.rotationX;
		float startRotationY = startSpec.rotationY;
		float startRotationZ = startSpec.rotationZ;
		float startSkewX = startSpec.skewX;
		float startSkewY = startSpec.skewY;

		// A fresh spec is made on every call, so the start and end objects supplied by the
		// animator stay untouched.
		TransformSpec currentSpec = new TransformSpec(
				startTranslateX,
				startTranslateY,
				startScaleX,
				startScaleY,
				startRotation,
				startRotationX,
				startRotationY,
				startRotationZ,
				startSkewX,
				startSkewY
		);

		// All ten fields use the same argument pattern; a change to one line must be repeated on
		// the other nine to keep the fields consistent.
		currentSpec.translateX = MathUtils.lerp(endSpec.translateX, startTranslateX, fraction, startTranslateX);
		currentSpec.translateY = MathUtils.lerp(endSpec.translateY, startTranslateY, fraction, startTranslateY);
		currentSpec.scaleX = MathUtils.lerp(endSpec.scaleX, startScaleX, fraction, startScaleX);
		currentSpec.scaleY = MathUtils.lerp(endSpec.scaleY, startScaleY, fraction, startScaleY);
		currentSpec.rotation = MathUtils.lerp(endSpec.rotation, startRotation, fraction, startRotation);
		currentSpec.rotationX = MathUtils.lerp(endSpec.rotationX, startRotationX, fraction, startRotationX);
		currentSpec.rotationY = MathUtils.lerp(endSpec.rotationY, startRotationY, fraction, startRotationY);
		currentSpec.rotationZ = MathUtils.lerp(endSpec.rotationZ, startRotationZ, fraction, startRotationZ);
		currentSpec.skewX = MathUtils.lerp(endSpec.skewX, startSkewX, fraction, startSkewX);
		currentSpec.skewY = MathUtils.lerp(endSpec.skewY, startSkewY, fraction, startSkewY);

		return currentSpec;
	}
}
