/*
 * Holds the mutable scan state of the fixed-port control in public fields read and written
 * directly: the scan switches, the current scan thread, id-to-parameter maps and retry settings.
 */
package com.ixsanex.gripper.GripperCommunicationControl;

import com.ixsanex.gripper.GripperProtocol.GripperProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GripperScanProperty {
			
	public GripperProtocol.ModelSeries modelSeries = null;
	public boolean scanEnable = true;
	public boolean scanFinish = true;
	public boolean idConflict = false;
			
	public Thread scanThread;
		
	/**
	 * Each map is keyed by gripper id; a null value marks an id added as a placeholder but not yet
	 * found.
	 */
	public final Map<Integer, List<String>> mapPermanentIDParameters = new HashMap<Integer, List<String>>();
	public final Map<Integer, List<String>> mapPlaceholderIDParameters = new HashMap<Integer, List<String>>();
	public final Map<Integer, List<String>> mapOpenIDParameters = new HashMap<Integer, List<String>>();
	public final Map<Integer, List<String>> mapOnlineIDParameters = new HashMap<Integer, List<String>>();
	
	public int writeRetryMaxCount = 3;
	public int waitRetryMaxCount = 3;
	public int aliveRetryMaxCount = 1;
	public int defaultWaitForLengthAvailableInterval = 100;
	
	public GripperScanProperty () {
	}
}
