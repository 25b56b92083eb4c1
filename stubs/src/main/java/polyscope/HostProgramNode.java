// Stand-in of PolyScope for this project: a node of the program tree, holding a URCap contribution and its children.
package polyscope;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostProgramNode implements TreeNode, URCapProgramNode {
	public final PolyScope.NodeService service;
	public final HostDataModel dataModel = new HostDataModel();
	public final List<HostProgramNode> children = new ArrayList<HostProgramNode>();
	public ProgramNodeContribution contribution;
	public boolean childSequenceLocked = false;
	/** Asked of the contribution each time the tree is shown; undefined nodes are marked. */
	public boolean defined = false;

	HostProgramNode(PolyScope.NodeService service) {
		this.service = service;
	}

	@Override
	public void setChildSequenceLocked(boolean locked) {
		childSequenceLocked = locked;
	}

	/**
	 * Adds the node and returns nothing, unlike the URCap API, whose addChild gives back the
	 * TreeNode made for the new child.
	 */
	@Override
	public void addChild(ProgramNode node) throws TreeStructureException {
		if (!service.childrenAllowed) {
			throw new TreeStructureException(service.service.getId() + " takes no children");
		}
		children.add((HostProgramNode) node);
	}

	@Override
	public void removeChild(TreeNode child) throws TreeStructureException {
		if (!children.remove(child)) {
			throw new TreeStructureException("not a child of " + getTitle());
		}
	}

	@Override
	public List<TreeNode> getChildren() {
		return Collections.<TreeNode>unmodifiableList(children);
	}

	@Override
	public ProgramNode getProgramNode() {
		return this;
	}

	@Override
	public boolean canGetAs(Class<?> type) {
		return type.isInstance(contribution);
	}

	@Override
	public <T> T getAs(Class<T> type) {
		return type.cast(contribution);
	}

	public String getTitle() {
		return contribution.getTitle();
	}

	@Override
	public String toString() {
		return getTitle() + (defined ? "" : "  (undefined)");
	}
}
