// Stand-in of PolyScope for this project: writes the program's URScript as the nodes' calls say, indenting blocks.
package polyscope;

import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.ArrayDeque;
import java.util.Deque;

public class HostScriptWriter implements ScriptWriter {
	private final StringBuilder text = new StringBuilder();
	private final Deque<HostProgramNode> nodes = new ArrayDeque<HostProgramNode>();
	private int indent = 0;

	private void line(String line) {
		for (int i = 0; i < indent; i++) {
			text.append("  ");
		}
		text.append(line).append('\n');
	}

	/** Writes a node's script; its children follow where it calls writeChildren(). */
	public void writeNode(HostProgramNode node) {
		nodes.push(node);
		try {
			node.contribution.generateScript(this);
		} finally {
			nodes.pop();
		}
	}

	@Override
	public void appendRaw(String script) {
		for (String line : script.split("\n", -1)) {
			if (!line.trim().isEmpty()) {
				line(line);
			}
		}
	}

	@Override
	public void ifCondition(String expression) {
		line("if " + expression + ":");
		indent++;
	}

	@Override
	public void elseCondition() {
		indent--;
		line("else:");
		indent++;
	}

	@Override
	public void end() {
		indent--;
		line("end");
	}

	@Override
	public void writeChildren() {
		for (HostProgramNode child : nodes.peek().children) {
			writeNode(child);
		}
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
