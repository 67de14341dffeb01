/*
 * Declares an initialization step with a description, a run call and an exception hook.
 */
package lib.kaka.android.view;

public interface AppInitializationComponent {

	public String getDescription();
	
	public boolean performInitialization();
	
	public void breakInitChain(Exception ex);
}
