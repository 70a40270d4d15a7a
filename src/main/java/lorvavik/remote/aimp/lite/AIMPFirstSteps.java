/*
 * Points the first-steps activity at AIMPScanner for server management.
 */
package lorvavik.remote.aimp.lite;

import at.lorvavik.test.RemoteFirstStepsActivity;

public class AIMPFirstSteps extends RemoteFirstStepsActivity {

	@Override
	protected Class<?> getServerManagmentClass() {
		return AIMPScanner.class;
	}

}
