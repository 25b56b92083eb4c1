// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.contribution.program.swing;

import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public interface SwingProgramNodeService<C, V> {
	String getId();

	String getTitle(Locale locale);

	void configureContribution(ContributionConfiguration configuration);

	V createView(ViewAPIProvider apiProvider);

	C createNode(ProgramAPIProvider apiProvider, V view, DataModel model, CreationContext context);
}
