// Stand-in of PolyScope for this project: starts Apache Felix with the URCap API exported, loads the URCap bundle,
// and uses its services as PolyScope does, in a window with an installation screen, a program tree and a toolbar.
package polyscope;

import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.contribution.toolbar.ToolbarConfiguration;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.ur.urcap.api.domain.InstallationAPI;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.URCapInfo;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.function.Function;
import com.ur.urcap.api.domain.function.FunctionException;
import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceController;
import com.ur.urcap.api.domain.system.capability.CapabilityManager;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidationFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceLoader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class PolyScope implements ViewAPIProvider, InstallationAPIProvider, ProgramAPIProvider, SystemAPI, SoftwareVersion,
		CapabilityManager, InstallationAPI, ProgramAPI, ProgramModel, ProgramNodeFactory, UserInterfaceAPI, UserInteraction,
		UndoRedoManager, FunctionModel, ControllableResourceModel, DaemonContribution, ContributionProvider<Object>,
		ToolbarConfiguration, ToolbarContext, com.ur.urcap.api.contribution.installation.ContributionConfiguration,
		com.ur.urcap.api.contribution.installation.CreationContext, com.ur.urcap.api.contribution.program.CreationContext {

	/** What the system bundle exports to URCaps: the URCap API and the logging API. */
	private static final String[] EXPORTED = { "contribution", "contribution.installation", "contribution.installation.swing",
			"contribution.program", "contribution.program.swing", "contribution.toolbar", "contribution.toolbar.swing", "domain",
			"domain.data", "domain.function", "domain.program", "domain.program.nodes", "domain.program.nodes.contributable",
			"domain.program.structure", "domain.resource", "domain.resource.tooliointerface.control", "domain.script",
			"domain.system.capability", "domain.undoredo", "domain.userinteraction", "domain.userinteraction.inputvalidation",
			"domain.userinteraction.keyboard" };

	/** A registered program node service, its view and the panel its view was built in. */
	public static class NodeService implements com.ur.urcap.api.contribution.program.ContributionConfiguration {
		public final SwingProgramNodeService service;
		public final Object view;
		public final JPanel panel = new JPanel();
		public boolean userInsertable = true;
		public boolean childrenAllowed = false;
		public boolean deprecated = false;

		NodeService(SwingProgramNodeService service, ViewAPIProvider apiProvider, ContributionProvider<Object> provider) {
			this.service = service;
			service.configureContribution(this);
			view = service.createView(apiProvider);
			((SwingProgramNodeView) view).buildUI(panel, provider);
		}

		@Override
		public void setDeprecated(boolean deprecated) {
			this.deprecated = deprecated;
		}

		@Override
		public void setChildrenAllowed(boolean childrenAllowed) {
			this.childrenAllowed = childrenAllowed;
		}

		@Override
		public void setUserInsertable(boolean userInsertable) {
			this.userInsertable = userInsertable;
		}

		@Override
		public String toString() {
			return service.getTitle(Locale.getDefault());
		}
	}

	private final int majorVersion;
	private Framework framework;
	private Bundle bundle;
	public final HostKeyboard keyboard = new HostKeyboard();
	private final Map<String, Function> functions = new HashMap<String, Function>();
	public final List<URL> daemonResources = new ArrayList<URL>();
	private ToolIOInterfaceController toolIOHolder;

	public InstallationNodeContribution installation;
	public final HostDataModel installationData = new HostDataModel();
	public final JPanel installationPanel = new JPanel();
	public final List<NodeService> nodeServices = new ArrayList<NodeService>();
	public final List<HostProgramNode> program = new ArrayList<HostProgramNode>();
	private final Deque<HostProgramNode> creating = new ArrayDeque<HostProgramNode>();
	private final Map<Object, HostProgramNode> nodeOf = new IdentityHashMap<Object, HostProgramNode>();
	public HostProgramNode selected;
	public SwingToolbarContribution toolbar;
	public final JPanel toolbarPanel = new JPanel();
	public int toolbarHeight;

	public JFrame frame;
	private JTabbedPane tabs;
	private final JPanel nodeCards = new JPanel(new CardLayout());
	private final DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode("Robot Program"));
	private final JTree tree = new JTree(treeModel);
	private JDialog toolbarDialog;
	private boolean refreshing = false;

	public PolyScope(int majorVersion) {
		this.majorVersion = majorVersion;
	}

	/** Starts Felix, installs and starts the bundle, then builds the window from its services on the Swing event thread. */
	public static PolyScope start(File bundleJar, int majorVersion) throws Exception {
		final PolyScope polyScope = new PolyScope(majorVersion);
		polyScope.startBundle(bundleJar);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				polyScope.createWindow();
			}
		});
		return polyScope;
	}

	public void startBundle(File bundleJar) throws Exception {
		StringBuilder extra = new StringBuilder("org.slf4j;version=1.7.36");
		for (String name : EXPORTED) {
			extra.append(",com.ur.urcap.api.").append(name);
		}
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, extra.toString());
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("polyscope-felix").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		bundle = framework.getBundleContext().installBundle(bundleJar.toURI().toString());
		bundle.start();
	}

	public void stop() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	/** The services registered under a name, in the order of registration. */
	public List<Object> services(Class<?> type) throws Exception {
		BundleContext context = framework.getBundleContext();
		ServiceReference[] references = context.getServiceReferences(type.getName(), null);
		List<Object> list = new ArrayList<Object>();
		if (null != references) {
			Arrays.sort(references, new Comparator<ServiceReference>() {
				public int compare(ServiceReference a, ServiceReference b) {
					return ((Long) a.getProperty(Constants.SERVICE_ID)).compareTo((Long) b.getProperty(Constants.SERVICE_ID));
				}
			});
			for (ServiceReference reference : references) {
				list.add(context.getService(reference));
			}
		}
		return list;
	}

	private void createWindow() {
		try {
			frame = new JFrame("PolyScope stand-in");
			frame.setName("urgui.URGUI");
			JMenuBar menuBar = new JMenuBar();
			JMenu programMenu = new JMenu("Program");
			JMenu installationMenu = new JMenu("Installation");
			menuBar.add(new JMenu("File"));
			menuBar.add(programMenu);
			menuBar.add(installationMenu);
			menuBar.add(new JMenu("Help"));
			frame.setJMenuBar(menuBar);

			for (Object service : services(DaemonService.class)) {
				((DaemonService) service).init(this);
			}

			// Only the first registered installation node service gets a node and a panel here,
			// and none registered throws; PolyScope builds a node for every registered
			// installation service.
			SwingInstallationNodeService installationService = (SwingInstallationNodeService) services(SwingInstallationNodeService.class).get(0);
			installationService.configureContribution(this);
			Object installationView = installationService.createView(this);
			// The installation data model starts empty on each run and is never saved or loaded,
			// while PolyScope keeps it with the installation file.
			installation = (InstallationNodeContribution) installationService.createInstallationNode(this, installationView, installationData, this);
			((SwingInstallationNodeView) installationView).buildUI(installationPanel, installation);

			for (Object service : services(SwingProgramNodeService.class)) {
				final NodeService nodeService = new NodeService((SwingProgramNodeService) service, this, this);
				nodeServices.add(nodeService);
				nodeCards.add(nodeService.panel, nodeService.service.getId());
				if (nodeService.userInsertable) {
					JMenuItem item = new JMenuItem("Insert " + nodeService);
					item.addActionListener(e -> insert(nodeService));
					programMenu.add(item);
				}
			}
			JMenuItem scriptItem = new JMenuItem("Program script");
			scriptItem.addActionListener(e -> writeProgramScript());
			programMenu.add(scriptItem);
			JMenuItem revokeItem = new JMenuItem("Revoke tool I/O control");
			revokeItem.addActionListener(e -> revokeToolIOControl());
			installationMenu.add(revokeItem);

			if (5 <= majorVersion) {
				for (Object service : services(SwingToolbarService.class)) {
					SwingToolbarService toolbarService = (SwingToolbarService) service;
					JButton toolbarButton = new JButton(toolbarService.getIcon());
					toolbarButton.setName("toolbar");
					toolbarService.configureContribution(this);
					toolbar = toolbarService.createToolbar(this);
					toolbar.buildUI(toolbarPanel);
					toolbarButton.addActionListener(e -> showToolbar(!toolbarDialog.isVisible()));
					menuBar.add(toolbarButton);
				}
				toolbarDialog = new JDialog(frame, "Toolbar");
				toolbarDialog.getContentPane().add(toolbarPanel);
				toolbarDialog.setSize(540, Math.max(toolbarHeight, 100));
			}

			tabs = new JTabbedPane();
			tabs.addTab("Installation", new JScrollPane(installationPanel));
			JPanel treePanel = new JPanel(new BorderLayout());
			treePanel.add(new JScrollPane(tree));
			treePanel.setPreferredSize(new Dimension(300, 600));
			tabs.addTab("Program", new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, nodeCards));
			tabs.setSelectedIndex(-1);
			tabs.addChangeListener(e -> tabShown());
			tree.addTreeSelectionListener(e -> {
				if (!refreshing && null != e.getNewLeadSelectionPath()) {
					Object selection = ((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject();
					select(selection instanceof HostProgramNode ? (HostProgramNode) selection : null);
				}
			});
			installationPanel.setPreferredSize(new Dimension(1078, 626));
			frame.getContentPane().add(tabs);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.pack();
			frame.setVisible(true);
			tabs.setSelectedIndex(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private int shownTab = -1;

	/** openView() of what a tab shows when it is shown, closeView() when it is left. */
	private void tabShown() {
		if (0 == shownTab) {
			installation.closeView();
		} else if (1 == shownTab && null != selected) {
			selected.contribution.closeView();
		}
		shownTab = tabs.getSelectedIndex();
		if (0 == shownTab) {
			installation.openView();
		} else if (1 == shownTab && null != selected) {
			selected.contribution.openView();
		}
	}

	public void showTab(String title) {
		tabs.setSelectedIndex(tabs.indexOfTab(title));
	}

	public void showToolbar(boolean show) {
		toolbarDialog.setVisible(show);
		if (show) {
			toolbar.openView();
		} else {
			toolbar.closeView();
		}
	}

	/** Creates a node of a service, with a new data model; the contribution may ask for its tree node while it is built. */
	public HostProgramNode createNode(NodeService service) {
		HostProgramNode node = new HostProgramNode(service);
		creating.push(node);
		try {
			node.contribution = (ProgramNodeContribution) service.service.createNode(this, service.view, node.dataModel, this);
		} finally {
			creating.pop();
		}
		nodeOf.put(node.contribution, node);
		return node;
	}

	/** Inserts a node as the user does: under the selected node where it takes children, else at the end of the program. */
	public HostProgramNode insert(NodeService service) {
		HostProgramNode node = createNode(service);
		if (null != selected && selected.service.childrenAllowed && !selected.childSequenceLocked) {
			selected.children.add(node);
		} else {
			program.add(node);
		}
		select(node);
		return node;
	}

	public void select(HostProgramNode node) {
		if (node == selected) {
			refreshTree();
			return;
		}
		if (null != selected && 1 == shownTab) {
			selected.contribution.closeView();
		}
		selected = node;
		if (null != node) {
			((CardLayout) nodeCards.getLayout()).show(nodeCards, node.service.service.getId());
			if (1 != shownTab) {
				showTab("Program");
			} else {
				node.contribution.openView();
			}
		}
		refreshTree();
	}

	/** Shows each node by its title, children under their parent. */
	public void refreshTree() {
		refreshing = true;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		root.removeAllChildren();
		addTreeNodes(root, program);
		treeModel.reload();
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		refreshing = false;
	}

	private void addTreeNodes(DefaultMutableTreeNode parent, List<HostProgramNode> nodes) {
		for (HostProgramNode node : nodes) {
			node.defined = node.contribution.isDefined();
			DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
			parent.add(treeNode);
			addTreeNodes(treeNode, node.children);
			if (node == selected) {
				tree.setSelectionPath(new TreePath(treeNode.getPath()));
			}
		}
	}

	/** The installation's script, then each node's in tree order. */
	public String programScript() {
		HostScriptWriter writer = new HostScriptWriter();
		installation.generateScript(writer);
		for (HostProgramNode node : program) {
			writer.writeNode(node);
		}
		return writer.toString();
	}

	public static File scriptFile = new File("program.script");

	private void writeProgramScript() {
		String script = programScript();
		System.out.print(script);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(scriptFile), StandardCharsets.UTF_8)) {
			writer.write(script);
		} catch (Exception e) {
			System.err.println("cannot write " + scriptFile + ": " + e);
		}
	}

	public void revokeToolIOControl() {
		if (null != toolIOHolder) {
			toolIOHolder.onControlToBeRevoked();
			toolIOHolder = null;
		}
	}

	// ---- PolyScope's side of the API ----

	@Override
	public SystemAPI getSystemAPI() {
		return this;
	}

	@Override
	public SoftwareVersion getSoftwareVersion() {
		return this;
	}

	@Override
	public int getMajorVersion() {
		return majorVersion;
	}

	@Override
	public CapabilityManager getCapabilityManager() {
		return this;
	}

	@Override
	public InstallationAPI getInstallationAPI() {
		return this;
	}

	@Override
	public ProgramAPI getProgramAPI() {
		return this;
	}

	@Override
	public UserInterfaceAPI getUserInterfaceAPI() {
		return this;
	}

	@Override
	public UserInteraction getUserInteraction() {
		return this;
	}

	@Override
	public KeyboardInputFactory getKeyboardInputFactory() {
		return keyboard;
	}

	@Override
	public InputValidationFactory getInputValidationFactory() {
		return keyboard;
	}

	@Override
	public FunctionModel getFunctionModel() {
		return this;
	}

	@Override
	public ControllableResourceModel getControllableResourceModel() {
		return this;
	}

	@Override
	public UndoRedoManager getUndoRedoManager() {
		return this;
	}

	@Override
	public ProgramModel getProgramModel() {
		return this;
	}

	@Override
	public ProgramNodeFactory getProgramNodeFactory() {
		return this;
	}

	@Override
	public TreeNode getRootTreeNode(ProgramNodeContribution contribution) {
		HostProgramNode node = nodeOf.get(contribution);
		return null != node ? node : creating.peek();
	}

	@Override
	public URCapProgramNode createURCapProgramNode(Class<? extends SwingProgramNodeService<?, ?>> serviceClass) {
		for (NodeService service : nodeServices) {
			if (service.service.getClass() == serviceClass) {
				return createNode(service);
			}
		}
		throw new IllegalArgumentException("no registered service " + serviceClass.getName());
	}

	@Override
	public void recordChanges(UndoableChanges changes) {
		// The changes only run here; PolyScope also records them as one step that the user can
		// undo, which this stub never does.
		changes.executeChanges();
	}

	@Override
	public Function getFunction(String name) {
		return functions.get(name);
	}

	@Override
	public void addFunction(String name, String... argumentNames) throws FunctionException {
		if (functions.containsKey(name)) {
			throw new FunctionException("function " + name + " exists");
		}
		final String symbolicName = bundle.getSymbolicName();
		functions.put(name, new Function() {
			public URCapInfo getProvidingURCapInfo() {
				return new URCapInfo() {
					public String getSymbolicName() {
						return symbolicName;
					}
				};
			}
		});
	}

	@Override
	public void removeFunction(Function function) {
		functions.values().remove(function);
	}

	/** Grants tool I/O control to the requester, after the request returns, as PolyScope does. */
	@Override
	public void requestControl(final ToolIOInterfaceController controller) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				revokeToolIOControl();
				toolIOHolder = controller;
				controller.onControlGranted();
			}
		});
	}

	@Override
	public void installResource(URL url) {
		// The resource is only added to daemonResources; PolyScope extracts it to the robot's file
		// system so the daemon can be run from there.
		daemonResources.add(url);
	}

	@Override
	public void setToolbarHeight(int height) {
		toolbarHeight = height;
	}

	/** PolyScope [--cb3] [--script FILE] BUNDLE.jar */
	public static void main(String[] args) throws Exception {
		int majorVersion = 5;
		List<String> list = new ArrayList<String>(Arrays.asList(args));
		if (list.remove("--cb3")) {
			majorVersion = 3;
		}
		int script = list.indexOf("--script");
		if (0 <= script) {
			scriptFile = new File(list.remove(script + 1));
			list.remove(script);
		}
		if (1 != list.size()) {
			System.err.println("usage: PolyScope [--cb3] [--script FILE] BUNDLE.jar");
			System.exit(2);
		}
		start(new File(list.get(0)), majorVersion);
	}
}
