/*
 * Easing curves that map time within duration to start plus a curve-shaped fraction of end.
 */
package lib.kaka.android.widgets.imageview.easing;

public interface Easing {

	double easeOut(double time, double start, double end, double duration);

	double easeIn(double time, double start, double end, double duration);

	double easeInOut(double time, double start, double end, double duration);

}
