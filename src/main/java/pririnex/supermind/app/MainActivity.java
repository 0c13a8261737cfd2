/*
 * Reuses the inherited main activity unchanged; onCreate only calls super.
 */
package pririnex.supermind.app;

import android.os.Bundle;

public class MainActivity extends com.pririnex.client.mind.activitys.MainActivity {
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
