package lib.kaka.android.widgets.imageview.easing;

public class Cubic implements Easing {

	/**
	 * Easing equation function for a cubic (t^3) easing out: decelerating to
	 * zero velocity.
	 */
	@Override
	public double easeOut(double time, double start, double end,
			double duration) {
		// end is the change added to start. Time 0 yields start and time == duration yields start
		// + end.
		return end * ((time = time / duration - 1) * time * time + 1) + start;
	}

	/**
	 * Easing equation function for a cubic (t^3) easing in: accelerating from
	 * zero velocity.
	 */
	@Override
	public double easeIn(double time, double start, double end, double duration) {
		// Example: easeIn(1, 0, 10, 2) = 10 * 0.5^3 = 1.25.
		return end * (time /= duration) * time * time + start;
	}

	/**
	 * Easing equation function for a cubic (t^3) easing in/out: acceleration
	 * until halfway, then deceleration.
	 */
	@Override
	public double easeInOut(double time, double start, double end,
			double duration) {
		return ((time /= duration / 2) < 1) ? end / 2 * time * time * time
				+ start : end / 2 * ((time -= 2) * time * time + 2) + start;
	}

}
