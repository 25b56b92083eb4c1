// Stand-in of the URCap API (com.ur.urcap.api) for this project: only the members this URCap calls or implements.
package com.ur.urcap.api.contribution.program;

public interface ContributionConfiguration {
	void setDeprecated(boolean deprecated);

	void setChildrenAllowed(boolean childrenAllowed);

	void setUserInsertable(boolean userInsertable);
}
