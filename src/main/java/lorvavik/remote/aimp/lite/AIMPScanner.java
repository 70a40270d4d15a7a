package lorvavik.remote.aimp.lite;

import at.lorvavik.server.WebScanner;

public class AIMPScanner extends WebScanner {

	@Override
	public int getDefaultPortTCP() {
		// TCP port used when no other is set.
		return 38475;
	}

}
