// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;

public interface ProgramAPI {
	UndoRedoManager getUndoRedoManager();

	ProgramModel getProgramModel();
}
