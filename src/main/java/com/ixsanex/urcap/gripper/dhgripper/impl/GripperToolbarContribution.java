/*
 * Drives a Swing toolbar that shows and adjusts one gripper picked from GripperGlobal's device
 * list. buildUI builds one of three layouts once, copies its widgets into fields (controls a
 * layout lacks stay null, so wiring and refresh skip them) and attaches listeners that call the
 * picked device's gripperAbstractControl. Refreshes from openView, buildUI, the device combo and
 * the notification callbacks all go through updateUI. updateUI picks the device again, then
 * rewrites the combo, button states, values and tip. The flags visible, filter and pressFilter
 * gate that refresh, and two timers turn a held +/- button into repeated steps.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperBusinessLogic.GripperConnectionManager;
import com.ixsanex.gripper.GripperBusinessLogic.GripperLogicControl;
import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as a listener in three places, so connection, per-device and global events all lead
 * to the same refresh. The constructor registers with the connection manager and GripperGlobal
 * once. The per-device registration on a gripperAbstractControl is moved by updateGripperDevice on
 * every refresh, so it follows the device on display.
 */
class GripperToolbarContribution implements SwingToolbarContribution , GripperConnectionManager.NotifyInterface
        , GripperLogicControl.NotifyInterface , GripperGlobal.NotifyInterface
{
    static {
        // Runs once when the class is loaded. The same activation call is repeated in buildUI and
        // at the start of every timer task and event-queue runnable in this class, so it also runs
        // on the timer threads and the event dispatch thread.
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(GripperToolbarContribution.class);

    /**
     * Root of the layout chosen in buildUI. Non-null means construction and listener wiring are
     * done, so later buildUI calls skip them, and updateUI only touches widgets once it is set.
     * buildUI's parameter of the same name is the host container, a different object.
     */
    private JPanel panel;

    /**
     * Device on display. It is picked again from selectedIndex on every refresh and is null while
     * GripperGlobal's device list is empty. Listeners read it at click time, so a click acts on
     * whatever the last refresh picked.
     */
    private GripperDevice gripperDevice = null;
    /**
     * Zero-based index into GripperGlobal's device list, matching the combo item position. Refresh
     * resets it to 0 when it is -1 or past the end, e.g. 3 with two devices becomes 0, so the view
     * falls back to the first device.
     */
    private int selectedIndex = 0;
    /**
     * True only while updateSwingToolbar clears, refills and reselects comboBoxIndex. Those calls
     * raise item events of their own. The combo listener ignores events while this is set, so the
     * rebuild neither overwrites selectedIndex nor starts a nested updateUI.
     */
    private boolean filter = false;
    /**
     * Set by openView, cleared by closeView. While false, the listeners ignore input, the
     * callbacks post nothing and updateUI returns at once, so a hidden toolbar sends no commands
     * from its buttons and does no widget work.
     */
    private boolean visible = false;

    /**
     * Repeat period in milliseconds during a hold, so at most 40 steps per second.
     * java.util.Timer.schedule with a period uses fixed-delay execution, and each tick waits for
     * the event thread. A busy event thread therefore spreads the steps out rather than bunching
     * them.
     */
    private final int REPEAT_TIMER_INTERVAL = 25;
    /**
     * Milliseconds a +/- press must last before it counts as a hold. A release sooner than this is
     * a single step. After it, the button either starts a slow move or repeats every
     * REPEAT_TIMER_INTERVAL.
     */
    private final int LONG_PRESS_TIMER_INTERVAL = 500;
    private final ToolbarContext context;
    /**
     * Repeating timer for the hold phase of a +/- button. The long-press task creates it,
     * replacing one still running, and the release handler cancels and clears it. For position on
     * a slow-move device it is not used at all.
     */
    private Timer repeatTimer = null;
    /**
     * One-shot timer armed on each +/- press. At release, non-null means LONG_PRESS_TIMER_INTERVAL
     * has not elapsed and the press is a single step. The task sets it to null when it fires,
     * which is how the release handler knows the press became a hold.
     */
    private Timer longPressTimer = null;
    /**
     * True from press to release of a +/- button. While set, the update steps neither disable nor
     * re-enable buttons by status, so the held one keeps its state. The release handlers act only
     * when the button is enabled, so disabling it mid-hold would skip the release branch and leave
     * a repeat or slow move running.
     */
    private boolean pressFilter = false;

    /**
     * Widgets copied from the layout built in buildUI. A control the layout lacks keeps a null
     * field. The AG95/EAG layout has no speed or angle controls, the DH3 layout has no emergency
     * or speed controls, and the general layout has no angle controls.
     */
    protected JButton btnEmegencyOpen;
    protected JButton btnActivate;
    protected JButton btnEmegencyClose;
    protected JButton btnPositionMin;
    protected JButton btnPositionMinus;
    protected JButton btnPositionPlus;
    protected JButton btnPositionMax;
    protected JButton btnForceMin;
    protected JButton btnForceMinus;
    protected JButton btnForcePlus;
    protected JButton btnForceMax;
    protected JButton btnSpeedMin;
    protected JButton btnSpeedMinus;
    protected JButton btnSpeedPlus;
    protected JButton btnSpeedMax;
    protected JButton btnAngleMin;
    protected JButton btnAngleMinus;
    protected JButton btnAnglePlus;
    protected JButton btnAngleMax;
    /**
     * Value fields written by updateSwingFunction on each refresh. On a device without slow move,
     * a held position button makes the repeat timer count textPositionValue itself, and the
     * release handler sends the number the field ends on.
     */
    protected JTextField textPositionValue;
    protected JTextField textForceValue;
    protected JTextField textSpeedValue;
    protected JTextField textAngleValue;
    protected JComboBox<String> comboBoxIndex;
    protected JLabel lblTip;


    /**
     * Subscribes to connection-manager and global notifications at construction, before any UI
     * exists. Until openView sets visible, those callbacks return without posting anything.
     */
    GripperToolbarContribution(ToolbarContext context) {
        GripperConnectionManager.instance().addNotifyInterface( this );
        GripperGlobal.instance().addNotifyInterface( this );

        this.context = context;
    }

    /**
     * Marks the view visible and refreshes at once, so it shows the current device list and state
     * instead of what was drawn when it was last open.
     */
    @Override
    public void openView() {
        visible = true;

        updateUI();
    }

    /**
     * With visible now false, updateUI returns without work, so closing only stops listeners and
     * callbacks from acting. Timers already running are left as they are.
     */
    @Override
    public void closeView() {
        visible = false;

        updateUI();
    }

    /**
     * Builds and wires the widgets the first time only, and every call ends with a refresh. When
     * the host passes a panel, the layout fills it through CardLayout. Otherwise the layout goes
     * into GripperToolbarViewLayout's shared custom dialog.
     */
    @Override
    public void buildUI(JPanel panel) {
        // The field, not the parameter, decides whether construction has happened, so a second
        // call with another host panel adds nothing to that panel.
        if( null == this.panel){
            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

            Component root = null;
            JComponent propertyGroup = null;

            // CardLayout with a single card makes the layout root fill the host panel.
            if( null != panel ){
                panel.setLayout(new CardLayout());
            }

            // The model series picks the layout. AG95 and EAG share the AG95 layout (emergency,
            // activate, position, force). DH3 gets activate, position, force and angle. Any other
            // series gets the general layout with emergency, activate, position, force and speed.
            if (GripperProtocol.ModelSeries.AG95Series == GripperPluginInfomation.modelSeries || GripperProtocol.ModelSeries.EAGSeries == GripperPluginInfomation.modelSeries) {
                GripperToolbarAG95ViewLayout tmpLayout = new GripperToolbarAG95ViewLayout();

                btnEmegencyOpen = tmpLayout.btnEmegencyOpen;
                btnActivate = tmpLayout.btnActivate;
                btnEmegencyClose = tmpLayout.btnEmegencyClose;
                btnPositionMin = tmpLayout.gripperPropertyGroupViewLayout.btnPositionMin;
                btnPositionMinus = tmpLayout.gripperPropertyGroupViewLayout.btnPositionMinus;
                btnPositionPlus = tmpLayout.gripperPropertyGroupViewLayout.btnPositionPlus;
                btnPositionMax = tmpLayout.gripperPropertyGroupViewLayout.btnPositionMax;
                textPositionValue = tmpLayout.gripperPropertyGroupViewLayout.intPositionValue;
                btnForceMin = tmpLayout.gripperPropertyGroupViewLayout.btnForceMin;
                btnForceMinus = tmpLayout.gripperPropertyGroupViewLayout.btnForceMinus;
                btnForcePlus = tmpLayout.gripperPropertyGroupViewLayout.btnForcePlus;
                btnForceMax = tmpLayout.gripperPropertyGroupViewLayout.btnForceMax;
                textForceValue = tmpLayout.gripperPropertyGroupViewLayout.intForceValue;
                comboBoxIndex = tmpLayout.comboBoxIndex;
                lblTip = tmpLayout.lblTip;

                // this.panel and root point at the same layout. root is what gets attached below,
                // and propertyGroup is only styled in the dialog case.
                this.panel = tmpLayout;

                root = tmpLayout;
                propertyGroup = tmpLayout.gripperPropertyGroupViewLayout;
            }else if(GripperProtocol.ModelSeries.DH3Series == GripperPluginInfomation.modelSeries){
                GripperToolbarDH3ViewLayout tmpLayout = new GripperToolbarDH3ViewLayout();

                btnActivate = tmpLayout.btnActivate;
                btnPositionMin = tmpLayout.gripperPropertyGroupViewLayout.btnPositionMin;
                btnPositionMinus = tmpLayout.gripperPropertyGroupViewLayout.btnPositionMinus;
                btnPositionPlus = tmpLayout.gripperPropertyGroupViewLayout.btnPositionPlus;
                btnPositionMax = tmpLayout.gripperPropertyGroupViewLayout.btnPositionMax;
                textPositionValue = tmpLayout.gripperPropertyGroupViewLayout.intPositionValue;
                btnForceMin = tmpLayout.gripperPropertyGroupViewLayout.btnForceMin;
                btnForceMinus = tmpLayout.gripperPropertyGroupViewLayout.btnForceMinus;
                btnForcePlus = tmpLayout.gripperPropertyGroupViewLayout.btnForcePlus;
                btnForceMax = tmpLayout.gripperPropertyGroupViewLayout.btnForceMax;
                textForceValue = tmpLayout.gripperPropertyGroupViewLayout.intForceValue;
                btnAngleMin = tmpLayout.gripperPropertyGroupViewLayout.btnAngleMin;
                btnAngleMinus = tmpLayout.gripperPropertyGroupViewLayout.btnAngleMinus;
                btnAnglePlus = tmpLayout.gripperPropertyGroupViewLayout.btnAnglePlus;
                btnAngleMax = tmpLayout.gripperPropertyGroupViewLayout.btnAngleMax;
                textAngleValue = tmpLayout.gripperPropertyGroupViewLayout.intAngleValue;
                comboBoxIndex = tmpLayout.comboBoxIndex;
                lblTip = tmpLayout.lblTip;

                this.panel = tmpLayout;

                root = tmpLayout;
                propertyGroup = tmpLayout.gripperPropertyGroupViewLayout;
            }else{
                GripperToolbarItemViewLayout tmpLayout = new GripperToolbarItemViewLayout();

                btnEmegencyOpen = tmpLayout.btnEmegencyOpen;
                btnActivate = tmpLayout.btnActivate;
                btnEmegencyClose = tmpLayout.btnEmegencyClose;
                btnPositionMin = tmpLayout.gripperPropertyGroupViewLayout.btnPositionMin;
                btnPositionMinus = tmpLayout.gripperPropertyGroupViewLayout.btnPositionMinus;
                btnPositionPlus = tmpLayout.gripperPropertyGroupViewLayout.btnPositionPlus;
                btnPositionMax = tmpLayout.gripperPropertyGroupViewLayout.btnPositionMax;
                textPositionValue = tmpLayout.gripperPropertyGroupViewLayout.intPositionValue;
                btnForceMin = tmpLayout.gripperPropertyGroupViewLayout.btnForceMin;
                btnForceMinus = tmpLayout.gripperPropertyGroupViewLayout.btnForceMinus;
                btnForcePlus = tmpLayout.gripperPropertyGroupViewLayout.btnForcePlus;
                btnForceMax = tmpLayout.gripperPropertyGroupViewLayout.btnForceMax;
                textForceValue = tmpLayout.gripperPropertyGroupViewLayout.intForceValue;
                btnSpeedMin = tmpLayout.gripperPropertyGroupViewLayout.btnSpeedMin;
                btnSpeedMinus = tmpLayout.gripperPropertyGroupViewLayout.btnSpeedMinus;
                btnSpeedPlus = tmpLayout.gripperPropertyGroupViewLayout.btnSpeedPlus;
                btnSpeedMax = tmpLayout.gripperPropertyGroupViewLayout.btnSpeedMax;
                textSpeedValue = tmpLayout.gripperPropertyGroupViewLayout.intSpeedValue;
                comboBoxIndex = tmpLayout.comboBoxIndex;
                lblTip = tmpLayout.lblTip;

                this.panel = tmpLayout;

                root = tmpLayout;
                propertyGroup = tmpLayout.gripperPropertyGroupViewLayout;
            }

            // With a host panel the root is simply added. Otherwise it is painted white, placed at
            // the dialog's origin, made visible and added to the shared dialog.
            if( null != panel ){
                panel.add(root);
            }else{
                propertyGroup.setBackground(Color.white);
                root.setLocation(0,0);
                root.setVisible(true);
                root.setBackground(Color.white);
                GripperToolbarViewLayout.gripperCustomToolbarDialog.add(root);
            }

            // Picking a combo entry changes the shown device. Only SELECTED events act; the
            // DESELECTED event Swing fires for the old entry is ignored. Events while hidden, or
            // during updateSwingToolbar's own rebuild, are ignored as well. The refresh that
            // follows moves gripperDevice to the picked list entry.
            if( null != comboBoxIndex ){
                comboBoxIndex.addItemListener(new ItemListener(){
                    public void itemStateChanged(ItemEvent event){
                        if( visible ) {
                            if (event.getStateChange() == ItemEvent.SELECTED) {
                                if( !filter ) {
                                    selectedIndex = comboBoxIndex.getSelectedIndex();

                                    updateUI();
                                }
                            }
                        }
                    }
                });
            }

            // Single-action buttons fire on mouse release, and only when visible with a device and
            // control selected; otherwise the click does nothing. The single-action buttons below
            // use the same guards.
            if (null != btnEmegencyOpen) {
                btnEmegencyOpen.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                // A listed device can have a null control, a case the status tip
                                // reports separately, so both are checked before the call.
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.emergencyOpen();
                                }
                            }
                        }
                    }
                });
            }

            // Refresh enables activate for more statuses than the value buttons, including
            // INACTIVATE and ACTIVATING, so it is usable before the gripper reports ACTIVATED.
            if (null != btnActivate) {
                btnActivate.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setActivate();
                                }
                            }
                        }
                    }
                });
            }

            // Refresh keeps both emergency buttons hidden unless the control reports
            // supportEmergency.
            if (null != btnEmegencyClose) {
                btnEmegencyClose.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.emergencyClose();
                                }
                            }
                        }
                    }
                });
            }

            if (null != btnPositionMin) {
                btnPositionMin.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setPositionMin();
                                }
                            }
                        }
                    }
                });
            }

            // Position minus mixes click and hold. Released within LONG_PRESS_TIMER_INTERVAL, it
            // sends one positionStep below the device's reported position. Held longer, a
            // slow-move device is told to slow-close until release stops it. Otherwise the text
            // field counts down by 1.0 per tick, and its final value is sent on release.
            if (null != btnPositionMinus) {
                btnPositionMinus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            // Checked on press and on release. pressFilter keeps refreshes from
                            // changing enablement in between, so both checks see the same state
                            // unless a running program disables it.
                            if( btnPositionMinus.isEnabled() ) {
                                pressFilter = true;

                                // A press timer left from an earlier press is logged and
                                // cancelled, so only the one armed now can fire.
                                if (null != longPressTimer) {
                                    LOGGER.error("null != longPressTimer");

                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                // true makes the timer thread a daemon, so a pending timer does
                                // not keep the JVM from exiting.
                                longPressTimer = new Timer(true);


                                // Runs once on the timer thread after LONG_PRESS_TIMER_INTERVAL. A
                                // release before then cancels it, and this never runs.
                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        // Nulling the field marks the press as long. The release
                                        // handler then sees null and takes the stop path instead
                                        // of the single-step path. Cancelling only ends this
                                        // one-shot timer's thread after the task returns.
                                        if (null != longPressTimer) {
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        // Slow move is started here on the timer thread, not the
                                        // event thread. positionSlowStop is sent on release.
                                        if( gripperDevice.gripperAbstractControl.supportSlowMove() ){
                                            positionSlowClose();
                                        }else {
                                            // A leftover repeat timer is logged and replaced, so
                                            // only one counter steps the field.
                                            if (null != repeatTimer) {
                                                LOGGER.error("null != timer");

                                                repeatTimer.cancel();
                                                repeatTimer = null;
                                            }

                                            repeatTimer = new Timer(true);

                                            // First tick runs immediately, then every
                                            // REPEAT_TIMER_INTERVAL. invokeAndWait runs each step
                                            // on the event thread, where the text field may be
                                            // touched. It blocks this timer thread until the step
                                            // ends, so ticks cannot pile up in the event queue.
                                            repeatTimer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                    try {
                                                        EventQueue.invokeAndWait(new Runnable() {
                                                            public void run() {
                                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                                // No device command is sent per tick; only the field
                                                                // counts down. For example, 5.3 becomes 4.3, and
                                                                // anything at or below 1.0 becomes 0 (0.6 gives
                                                                // 0.0). Reformatting with one decimal lets
                                                                // parsePositionText read the value back on the next
                                                                // tick.
                                                                if( null != textPositionValue ) {
                                                                    float positionValue = parsePositionText(textPositionValue.getText());

                                                                    if (positionValue - 1.0f > 0) {
                                                                        positionValue -= 1.0f;
                                                                    } else {
                                                                        positionValue = 0;
                                                                    }

                                                                    textPositionValue.setText(new DecimalFormat("0.0").format(positionValue));
                                                                }
                                                            }
                                                        });
                                                    } catch (InvocationTargetException e) {
                                                        LOGGER.error(e.getMessage());
                                                    } catch (InterruptedException e) {
                                                        LOGGER.error(e.getMessage());
                                                    }
                                                }
                                            }, 0, REPEAT_TIMER_INTERVAL);
                                        }
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    // Release has three outcomes. If the press timer is still pending, the press
                    // was short, so the timer is cancelled and one step is sent. After a hold, a
                    // slow-move device is told to stop. Otherwise the counter stops and the
                    // field's final value becomes the target.
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnPositionMinus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    // positionMinus steps from the device's reported position, not
                                    // from the text field.
                                    positionMinus();
                                }else {
                                    if( gripperDevice.gripperAbstractControl.supportSlowMove() ){
                                        positionSlowStop();
                                    }else {
                                        // The target is sent only when a counter was running, i.e.
                                        // the hold reached its repeat phase. For example, a hold
                                        // that counted the field from 50.0 to 37.0 sends
                                        // setPosition(37.0) once.
                                        if (null != repeatTimer) {
                                            repeatTimer.cancel();
                                            repeatTimer = null;

                                            float positionValue = parsePositionText(textPositionValue.getText());

                                            gripperDevice.gripperAbstractControl.setPosition(positionValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Position plus mirrors position minus but opens. A slow-move device is sent slowOpen.
            // Otherwise the field counts up by 1.0 per tick, capped at 100.0. A short press sends
            // one positionStep up.
            if (null != btnPositionPlus) {
                btnPositionPlus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            if( btnPositionPlus.isEnabled() ) {
                                pressFilter = true;

                                if (null != longPressTimer) {
                                    LOGGER.error("null != longPressTimer");
                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                longPressTimer = new Timer(true);

                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        if (null != longPressTimer) {
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        if( gripperDevice.gripperAbstractControl.supportSlowMove() ){
                                            positionSlowOpen();
                                        }else {
                                            if (null != repeatTimer) {
                                                LOGGER.error("null != timer");

                                                repeatTimer.cancel();
                                                repeatTimer = null;
                                            }

                                            repeatTimer = new Timer(true);

                                            repeatTimer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                    try {
                                                        EventQueue.invokeAndWait(new Runnable() {
                                                            public void run() {
                                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                                if( null != textPositionValue ) {
                                                                    float positionValue = parsePositionText(textPositionValue.getText());

                                                                    // Caps at 100.0: 99.5 would become 100.5, so it is
                                                                    // set to 100.0, while 42.0 simply becomes 43.0.
                                                                    if (positionValue + 1.0f > 100.0f) {
                                                                        positionValue = 100.0f;
                                                                    } else {
                                                                        positionValue += 1.0f;
                                                                    }

                                                                    textPositionValue.setText(new DecimalFormat("0.0").format(positionValue));
                                                                }
                                                            }
                                                        });
                                                    } catch (InvocationTargetException e) {
                                                        LOGGER.error(e.getMessage());
                                                    } catch (InterruptedException e) {
                                                        LOGGER.error(e.getMessage());
                                                    }
                                                }
                                            }, 0, REPEAT_TIMER_INTERVAL);
                                        }
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    // Same three-way release as position minus; a short press steps up with
                    // positionPlus.
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnPositionPlus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    positionPlus();
                                }else {
                                    if( gripperDevice.gripperAbstractControl.supportSlowMove() ){
                                        positionSlowStop();
                                    }else {
                                        if (null != repeatTimer) {
                                            repeatTimer.cancel();
                                            repeatTimer = null;

                                            float positionValue = parsePositionText(textPositionValue.getText());

                                            gripperDevice.gripperAbstractControl.setPosition(positionValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Position max is a single command on release, with the usual guards.
            if (null != btnPositionMax) {
                btnPositionMax.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setPositionMax();
                                }
                            }
                        }
                    }
                });
            }

            // Force min and max are single commands on release; only the +/- buttons repeat.
            if (null != btnForceMin) {
                btnForceMin.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setForceMin();
                                }
                            }
                        }
                    }
                });
            }

            // Force has no slow move. After the 500 ms delay, each 25 ms tick calls forceMinus,
            // which commands the device directly. A 2 second hold therefore sends about 60
            // one-unit steps (1500 ms of repeat at 25 ms), fewer if the event thread is slow.
            if (null != btnForceMinus) {
                btnForceMinus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            if( btnForceMinus.isEnabled() ) {
                                pressFilter = true;

                                if (null != longPressTimer) {
                                    LOGGER.error("null != longPressTimer");

                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                longPressTimer = new Timer(true);

                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        if (null != longPressTimer) {
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        // An earlier repeat timer is logged and replaced, so only
                                        // one counter steps force from this button.
                                        if (null != repeatTimer) {
                                            LOGGER.error("null != timer");

                                            repeatTimer.cancel();
                                            repeatTimer = null;
                                        }

                                        repeatTimer = new Timer(true);

                                        repeatTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                try {
                                                    // Each step runs on the event thread: it reads the
                                                    // control's force with getForce and sets one less.
                                                    // This timer thread waits for the step before the
                                                    // next tick.
                                                    EventQueue.invokeAndWait(new Runnable() {
                                                        public void run() {
                                                            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                            forceMinus();
                                                        }
                                                    });
                                                } catch (InvocationTargetException e) {
                                                    LOGGER.error(e.getMessage());
                                                } catch (InterruptedException e) {
                                                    LOGGER.error(e.getMessage());
                                                }
                                            }
                                        }, 0, REPEAT_TIMER_INTERVAL);
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    // A pending press timer means a short press and one step. After a hold the
                    // steps were already sent, so release only stops the repeat timer.
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnForceMinus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    forceMinus();
                                }else{
                                    if (null != repeatTimer) {
                                        repeatTimer.cancel();
                                        repeatTimer = null;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Force plus uses the same hold pattern, stepping up by one per tick through
            // forcePlus.
            if (null != btnForcePlus) {
                btnForcePlus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            if( btnForcePlus.isEnabled() ) {
                                pressFilter = true;

                                if (null != longPressTimer) {
                                    LOGGER.error("null != longPressTimer");

                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                longPressTimer = new Timer(true);

                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        if (null != longPressTimer) {
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        if (null != repeatTimer) {
                                            LOGGER.error("null != timer");

                                            repeatTimer.cancel();
                                            repeatTimer = null;
                                        }

                                        repeatTimer = new Timer(true);

                                        repeatTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                try {
                                                    EventQueue.invokeAndWait(new Runnable() {
                                                        public void run() {
                                                            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                            forcePlus();
                                                        }
                                                    });
                                                } catch (InvocationTargetException e) {
                                                    LOGGER.error(e.getMessage());
                                                } catch (InterruptedException e) {
                                                    LOGGER.error(e.getMessage());
                                                }
                                            }
                                        }, 0, REPEAT_TIMER_INTERVAL);
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnForcePlus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    forcePlus();
                                }else{
                                    if (null != repeatTimer) {
                                        repeatTimer.cancel();
                                        repeatTimer = null;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            if (null != btnForceMax) {
                btnForceMax.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setForceMax();
                                }
                            }
                        }
                    }
                });
            }

            // Speed buttons exist only in the general layout; elsewhere these fields are null and
            // nothing is attached.
            if (null != btnSpeedMin) {
                btnSpeedMin.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setSpeedMin();
                                }
                            }
                        }
                    }
                });
            }

            // Speed minus follows the force pattern: one step on a short press, then a speedMinus
            // call every 25 ms once the press has lasted 500 ms.
            if (null != btnSpeedMinus) {
                btnSpeedMinus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            if( btnSpeedMinus.isEnabled() ) {
                                pressFilter = true;

                                if (null != longPressTimer) {
                                    LOGGER.error("null != longPressTimer");

                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                longPressTimer = new Timer(true);

                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        if (null != longPressTimer) {
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        if (null != repeatTimer) {
                                            LOGGER.error("null != timer");

                                            repeatTimer.cancel();
                                            repeatTimer = null;
                                        }

                                        repeatTimer = new Timer(true);

                                        repeatTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                try {
                                                    EventQueue.invokeAndWait(new Runnable() {
                                                        public void run() {
                                                            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                            speedMinus();
                                                        }
                                                    });
                                                } catch (InvocationTargetException e) {
                                                    LOGGER.error(e.getMessage());
                                                } catch (InterruptedException e) {
                                                    LOGGER.error(e.getMessage());
                                                }
                                            }
                                        }, 0, REPEAT_TIMER_INTERVAL);
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnSpeedMinus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    speedMinus();
                                }else{
                                    if (null != repeatTimer) {
                                        repeatTimer.cancel();
                                        repeatTimer = null;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Speed plus is the same, stepping up through speedPlus.
            if (null != btnSpeedPlus) {
                btnSpeedPlus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            if( btnSpeedPlus.isEnabled() ) {
                                pressFilter = true;

                                if (null != longPressTimer) {
                                    LOGGER.error("null != longPressTimer");

                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                longPressTimer = new Timer(true);

                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        if (null != longPressTimer) {
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        if (null != repeatTimer) {
                                            LOGGER.error("null != timer");

                                            repeatTimer.cancel();
                                            repeatTimer = null;
                                        }

                                        repeatTimer = new Timer(true);

                                        repeatTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                try {
                                                    EventQueue.invokeAndWait(new Runnable() {
                                                        public void run() {
                                                            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                            speedPlus();
                                                        }
                                                    });
                                                } catch (InvocationTargetException e) {
                                                    LOGGER.error(e.getMessage());
                                                } catch (InterruptedException e) {
                                                    LOGGER.error(e.getMessage());
                                                }
                                            }
                                        }, 0, REPEAT_TIMER_INTERVAL);
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnSpeedPlus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    speedPlus();
                                }else{
                                    if (null != repeatTimer) {
                                        repeatTimer.cancel();
                                        repeatTimer = null;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            if (null != btnSpeedMax) {
                btnSpeedMax.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setSpeedMax();
                                }
                            }
                        }
                    }
                });
            }

            if (null != btnSpeedMin) {
                btnSpeedMin.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setSpeedMin();
                                }
                            }
                        }
                    }
                });
            }

            if (null != btnSpeedMinus) {
                btnSpeedMinus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            if( btnSpeedMinus.isEnabled() ) {
                                pressFilter = true;

                                if (null != longPressTimer) {
                                    LOGGER.error("null != longPressTimer");

                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                longPressTimer = new Timer(true);

                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        if (null != longPressTimer) {
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        if (null != repeatTimer) {
                                            LOGGER.error("null != timer");

                                            repeatTimer.cancel();
                                            repeatTimer = null;
                                        }

                                        repeatTimer = new Timer(true);

                                        repeatTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                try {
                                                    EventQueue.invokeAndWait(new Runnable() {
                                                        public void run() {
                                                            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                            speedMinus();
                                                        }
                                                    });
                                                } catch (InvocationTargetException e) {
                                                    LOGGER.error(e.getMessage());
                                                } catch (InterruptedException e) {
                                                    LOGGER.error(e.getMessage());
                                                }
                                            }
                                        }, 0, REPEAT_TIMER_INTERVAL);
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnSpeedMinus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    speedMinus();
                                }else{
                                    if (null != repeatTimer) {
                                        repeatTimer.cancel();
                                        repeatTimer = null;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            if (null != btnSpeedPlus) {
                btnSpeedPlus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            if( btnSpeedPlus.isEnabled() ) {
                                pressFilter = true;

                                if (null != longPressTimer) {
                                    LOGGER.error("null != longPressTimer");

                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                longPressTimer = new Timer(true);

                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        if (null != longPressTimer) {
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        if (null != repeatTimer) {
                                            LOGGER.error("null != timer");

                                            repeatTimer.cancel();
                                            repeatTimer = null;
                                        }

                                        repeatTimer = new Timer(true);

                                        repeatTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                try {
                                                    EventQueue.invokeAndWait(new Runnable() {
                                                        public void run() {
                                                            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                            speedPlus();
                                                        }
                                                    });
                                                } catch (InvocationTargetException e) {
                                                    LOGGER.error(e.getMessage());
                                                } catch (InterruptedException e) {
                                                    LOGGER.error(e.getMessage());
                                                }
                                            }
                                        }, 0, REPEAT_TIMER_INTERVAL);
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnSpeedPlus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    speedPlus();
                                }else{
                                    if (null != repeatTimer) {
                                        repeatTimer.cancel();
                                        repeatTimer = null;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Angle buttons exist only in the DH3 layout; angle max and min are single commands on
            // release.
            if (null != btnAngleMax) {
                btnAngleMax.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setAngleMax();
                                }
                            }
                        }
                    }
                });
            }

            if (null != btnAngleMin) {
                btnAngleMin.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setAngleMin();
                                }
                            }
                        }
                    }
                });
            }

            // Angle minus follows the force pattern, stepping the control's reported angle down by
            // one per step through angleMinus.
            if (null != btnAngleMinus) {
                btnAngleMinus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            if( btnAngleMinus.isEnabled() ) {
                                pressFilter = true;

                                if( null != longPressTimer ){
                                    LOGGER.error("null != longPressTimer");

                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                longPressTimer = new Timer(true);

                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        if( null != longPressTimer ){
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        if (null != repeatTimer) {
                                            LOGGER.error("null != timer");

                                            repeatTimer.cancel();
                                            repeatTimer = null;
                                        }

                                        repeatTimer = new Timer(true);

                                        repeatTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                try {
                                                    EventQueue.invokeAndWait(new Runnable() {
                                                        public void run() {
                                                            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                            angleMinus();
                                                        }
                                                    });
                                                } catch (InvocationTargetException e) {
                                                    LOGGER.error(e.getMessage());
                                                } catch (InterruptedException e) {
                                                    LOGGER.error(e.getMessage());
                                                }
                                            }
                                        }, 0, REPEAT_TIMER_INTERVAL);
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnAngleMinus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    angleMinus();
                                }else{
                                    if (null != repeatTimer) {
                                        repeatTimer.cancel();
                                        repeatTimer = null;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Angle plus is the same, stepping up through anglePlus.
            if (null != btnAnglePlus) {
                btnAnglePlus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            if( btnAnglePlus.isEnabled() ) {
                                pressFilter = true;

                                if( null != longPressTimer ){
                                    LOGGER.error("null != longPressTimer");

                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                longPressTimer = new Timer(true);

                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        if( null != longPressTimer ){
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        if (null != repeatTimer) {
                                            LOGGER.error("null != timer");

                                            repeatTimer.cancel();
                                            repeatTimer = null;
                                        }

                                        repeatTimer = new Timer(true);

                                        repeatTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                try {
                                                    EventQueue.invokeAndWait(new Runnable() {
                                                        public void run() {
                                                            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                            anglePlus();
                                                        }
                                                    });
                                                } catch (InvocationTargetException e) {
                                                    LOGGER.error(e.getMessage());
                                                } catch (InterruptedException e) {
                                                    LOGGER.error(e.getMessage());
                                                }
                                            }
                                        }, 0, REPEAT_TIMER_INTERVAL);
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnAnglePlus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    anglePlus();
                                }else{
                                    if (null != repeatTimer) {
                                        repeatTimer.cancel();
                                        repeatTimer = null;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            if (null != btnAngleMax) {
                btnAngleMax.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setAngleMax();
                                }
                            }
                        }
                    }
                });
            }

            if (null != btnAngleMin) {
                btnAngleMin.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if( visible ){
                            if( null != gripperDevice ){
                                if( null != gripperDevice.gripperAbstractControl ){
                                    gripperDevice.gripperAbstractControl.setAngleMin();
                                }
                            }
                        }
                    }
                });
            }

            if (null != btnAngleMinus) {
                btnAngleMinus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            if( btnAngleMinus.isEnabled() ) {
                                pressFilter = true;

                                if( null != longPressTimer ){
                                    LOGGER.error("null != longPressTimer");

                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                longPressTimer = new Timer(true);

                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        if( null != longPressTimer ){
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        if (null != repeatTimer) {
                                            LOGGER.error("null != timer");

                                            repeatTimer.cancel();
                                            repeatTimer = null;
                                        }

                                        repeatTimer = new Timer(true);

                                        repeatTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                try {
                                                    EventQueue.invokeAndWait(new Runnable() {
                                                        public void run() {
                                                            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                            angleMinus();
                                                        }
                                                    });
                                                } catch (InvocationTargetException e) {
                                                    LOGGER.error(e.getMessage());
                                                } catch (InterruptedException e) {
                                                    LOGGER.error(e.getMessage());
                                                }
                                            }
                                        }, 0, REPEAT_TIMER_INTERVAL);
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnAngleMinus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    angleMinus();
                                }else{
                                    if (null != repeatTimer) {
                                        repeatTimer.cancel();
                                        repeatTimer = null;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            if (null != btnAnglePlus) {
                btnAnglePlus.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent event) {
                        if( visible ) {
                            if( btnAnglePlus.isEnabled() ) {
                                pressFilter = true;

                                if( null != longPressTimer ){
                                    LOGGER.error("null != longPressTimer");

                                    longPressTimer.cancel();
                                    longPressTimer = null;
                                }

                                longPressTimer = new Timer(true);

                                longPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                        if( null != longPressTimer ){
                                            longPressTimer.cancel();
                                            longPressTimer = null;
                                        }

                                        if (null != repeatTimer) {
                                            LOGGER.error("null != timer");

                                            repeatTimer.cancel();
                                            repeatTimer = null;
                                        }

                                        repeatTimer = new Timer(true);

                                        repeatTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                try {
                                                    EventQueue.invokeAndWait(new Runnable() {
                                                        public void run() {
                                                            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                                                            anglePlus();
                                                        }
                                                    });
                                                } catch (InvocationTargetException e) {
                                                    LOGGER.error(e.getMessage());
                                                } catch (InterruptedException e) {
                                                    LOGGER.error(e.getMessage());
                                                }
                                            }
                                        }, 0, REPEAT_TIMER_INTERVAL);
                                    }
                                }, LONG_PRESS_TIMER_INTERVAL);
                            }
                        }
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (visible) {
                            if( btnAnglePlus.isEnabled() ) {
                                pressFilter = false;

                                if( null != longPressTimer ){
                                    longPressTimer.cancel();
                                    longPressTimer = null;

                                    anglePlus();
                                }else{
                                    if (null != repeatTimer) {
                                        repeatTimer.cancel();
                                        repeatTimer = null;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
        // Runs whether or not construction happened, so a later call still refreshes an already
        // built view.
        updateUI();
    }

    /**
     * Starts a slow open for a held position plus. A missing device or control, or a false return
     * from slowOpen, is only logged. Nothing is retried and the caller is not told.
     */
    private final void positionSlowOpen(){
        if( null == gripperDevice ){
            LOGGER.error("null == gripperDevice");
        }else{
            if( null == gripperDevice.gripperAbstractControl ){
                LOGGER.error("null == gripperDevice.gripperAbstractControl");
            }else{
                if( !gripperDevice.gripperAbstractControl.slowOpen() ){
                    LOGGER.error("!gripperDevice.gripperAbstractControl.slowOpen()");
                }
            }
        }
    }

    /**
     * Starts a slow close for a held position minus. A missing device or control, or a false
     * slowClose, is only logged, as in positionSlowOpen.
     */
    private final void positionSlowClose(){
        if( null == gripperDevice ){
            LOGGER.error("null == gripperDevice");
        }else{
            if( null == gripperDevice.gripperAbstractControl ){
                LOGGER.error("null == gripperDevice.gripperAbstractControl");
            }else{
                if( !gripperDevice.gripperAbstractControl.slowClose() ){
                    LOGGER.error("!gripperDevice.gripperAbstractControl.slowClose()");
                }
            }
        }
    }

    /**
     * Ends a slow move on release of either position button; a false slowStop is only logged.
     */
    private final void positionSlowStop(){
        if( null == gripperDevice ){
            LOGGER.error("null == gripperDevice");
        }else{
            if( null == gripperDevice.gripperAbstractControl ){
                LOGGER.error("null == gripperDevice.gripperAbstractControl");
            }else{
                if( !gripperDevice.gripperAbstractControl.slowStop() ){
                    LOGGER.error("!gripperDevice.gripperAbstractControl.slowStop()");
                }
            }
        }
    }

    /**
     * Reads back text written with the same "0.0" pattern. DecimalFormat uses the default locale's
     * symbols, so it reads what format wrote in that locale. It stops at the first character it
     * cannot use. "37.5" gives 37.5, and "12.34" gives 12.34, because the pattern limits
     * formatting, not parsing.
     */
    private float parsePositionText(String text){
        try {
            // parse returns a Long or a Double depending on the text; floatValue narrows either
            // one.
            return new DecimalFormat("0.0").parse(text).floatValue();
        } catch (ParseException e) {
            LOGGER.error(e.getMessage());
            // Used only when nothing at the start of the text parses. Float.valueOf accepts only
            // the dot form, and its NumberFormatException is not caught here. On the repeat tick
            // it reaches invokeAndWait, which reports it as an InvocationTargetException that gets
            // logged.
            return Float.valueOf(text);
        }
    }

    /**
     * Asks for one positionStep below the device's reported position, e.g. 40.0 with a step of 0.5
     * asks for 39.5. No bound is applied here, unlike the field counter's floor of 0.
     */
    private final void positionMinus(){
        if( null != gripperDevice.gripperAbstractControl ){
            float position = gripperDevice.gripperAbstractControl.getPosition();

            gripperDevice.gripperAbstractControl.setPosition(position - gripperDevice.gripperAbstractControl.positionStep());
        }
    }

    /**
     * Asks for one positionStep above the reported position, e.g. 39.5 with a step of 0.5 asks for
     * 40.0. No upper bound is applied here, unlike the field counter's cap of 100.0.
     */
    private void positionPlus(){
        if( null != gripperDevice.gripperAbstractControl ){
            float position = gripperDevice.gripperAbstractControl.getPosition();

            gripperDevice.gripperAbstractControl.setPosition(position + gripperDevice.gripperAbstractControl.positionStep());
        }
    }

    /**
     * Force steps in whole units from the control's reported value, e.g. 30 becomes 29. No lower
     * bound is applied here.
     */
    private void forceMinus(){
        if( null != gripperDevice.gripperAbstractControl ){
            int force = gripperDevice.gripperAbstractControl.getForce();

            gripperDevice.gripperAbstractControl.setForce(force - 1);
        }
    }

    /**
     * Reported force plus one, e.g. 30 becomes 31. No upper bound is applied here.
     */
    private void forcePlus(){
        if( null != gripperDevice.gripperAbstractControl ){
            int force = gripperDevice.gripperAbstractControl.getForce();

            gripperDevice.gripperAbstractControl.setForce(force + 1);
        }
    }

    /**
     * Reported speed plus one. As with the force steps, no bound is applied here.
     */
    private void speedPlus(){
        if( null != gripperDevice.gripperAbstractControl ){
            int speed = gripperDevice.gripperAbstractControl.getSpeed();

            gripperDevice.gripperAbstractControl.setSpeed(speed + 1);
        }
    }

    /**
     * Reported speed minus one, unbounded here.
     */
    private void speedMinus(){
        if( null != gripperDevice.gripperAbstractControl ){
            int speed = gripperDevice.gripperAbstractControl.getSpeed();

            gripperDevice.gripperAbstractControl.setSpeed(speed - 1);
        }
    }

    /**
     * Reported angle plus one, e.g. 10 becomes 11, unbounded here.
     */
    private void anglePlus(){
        if( null != gripperDevice.gripperAbstractControl ){
            int angle = gripperDevice.gripperAbstractControl.getAngle();

            gripperDevice.gripperAbstractControl.setAngle(angle + 1);
        }
    }

    /**
     * Reported angle minus one, unbounded here.
     */
    private void angleMinus(){
        if( null != gripperDevice.gripperAbstractControl ){
            int angle = gripperDevice.gripperAbstractControl.getAngle();

            gripperDevice.gripperAbstractControl.setAngle(angle - 1);
        }
    }

    /**
     * Central refresh. It holds the lock object's monitor, so two threads never refresh at once.
     * It then tries GripperGlobal's read lock without waiting. While a writer holds the write
     * lock, the refresh is dropped instead of blocking the caller, and the view keeps its last
     * state until the next trigger.
     */
    private final void updateUI(){
        if( visible ){
            CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

            try{
                // The monitor taken here is the lock object itself, separate from its read and
                // write locks.
                synchronized (GripperGlobal.instance().reentrantReadWriteLock) {
                    // A zero timeout returns at once; false means a writer is active.
                    boolean locked = GripperGlobal.instance().reentrantReadWriteLock.readLock().tryLock(0, TimeUnit.MILLISECONDS);
                    if( locked ) {

                        try {
                            // Widgets are refreshed only when the script generator's UI style is
                            // Swing and the layout has been built.
                            if (GripperPluginInfomation.UICodeStyle.SWING == GripperPluginScriptGenerator.uiCodeStyle) {
                                if (null != panel) {
                                    updateSwingUI();
                                }
                            }
                        } finally {
                            // Released in finally, so an exception from the Swing update cannot
                            // leave the read lock held and stall writers.
                            GripperGlobal.instance().reentrantReadWriteLock.readLock().unlock();
                        }
                    }
                }
            }catch( InterruptedException e ){
                // An interrupt while trying the lock is logged as a warning, and this refresh is
                // dropped.
                LOGGER.warn(e.getMessage());
            }
        }
    }

    /**
     * Order matters: the device is picked first because the toolbar, function and status steps all
     * read gripperDevice. panel.updateUI() then reapplies the look-and-feel delegate to the root
     * panel.
     */
    private final void updateSwingUI(){
        updateGripperDevice();

        updateSwingToolbar();

        updateSwingFunction();

        updateSwingStatus();

        if( null != panel ){
            panel.updateUI();
        }
    }

    /**
     * Picks gripperDevice again from selectedIndex on each refresh. This listener is removed from
     * the old control before being added to the new one, so per-device notifications follow the
     * device on display. When the same device is picked again, it is simply removed and re-added.
     */
    private final void updateGripperDevice(){
        if( null != gripperDevice ){
            if( null != gripperDevice.gripperAbstractControl ){
                gripperDevice.gripperAbstractControl.removeNotifyInterface( this );
            }

            gripperDevice = null;
        }

        List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
        // An empty list leaves gripperDevice null. The later steps then show disabled controls,
        // zero values and the 'Add the gripper before move' tip.
        if( 0 !=  list.size() ){
            // Covers an index left stale by removed devices, and -1, which
            // JComboBox.getSelectedIndex returns when nothing is selected. For example, 2 with a
            // two-entry list becomes 0.
            if ( selectedIndex >= list.size() || -1 == selectedIndex ) {
                selectedIndex = 0;
            }

            gripperDevice = list.get( selectedIndex );
            // A null entry is only logged; gripperDevice stays null for this refresh.
            if( null == gripperDevice ){
                LOGGER.error("null == gripperDevice");
            }else{
                GripperLogicControl gripperAbstractControl = gripperDevice.gripperAbstractControl;
                if( null != gripperAbstractControl ){
                    gripperAbstractControl.addNotifyInterface( this );
                }
            }
        }
    }

    /**
     * Rebuilds the device combo, sets the activate and emergency buttons from the device status,
     * then disables them all while a program runs. filter is held true across the combo work, so
     * its item events are ignored.
     */
    private final void updateSwingToolbar(){
        filter = true;

        // the device list is left untouched while its popup is open
        boolean popupVisible = null != comboBoxIndex && comboBoxIndex.isPopupVisible();
        // When the popup is closed, the combo is cleared and disabled first. It is re-enabled
        // below only if devices exist, so an empty list leaves it disabled.
        if( !popupVisible ){
            if( null != comboBoxIndex ){
                if( comboBoxIndex.getItemCount() > 0 ){
                    comboBoxIndex.removeAllItems();
                }
                comboBoxIndex.setEnabled(false);
            }

            List<GripperDevice> list = GripperGlobal.instance().getUnmodifiableListAllDevice();
            if( 0 !=  list.size() ){
                if(selectedIndex >= list.size() || -1 == selectedIndex) {
                    selectedIndex = 0;
                }

                if( null != comboBoxIndex ){
                    for(int iter=0;iter<list.size();iter++) {
                        // Labels are one-based list positions, e.g. three devices give "1", "2",
                        // "3". Item i stands for list index i, which is what selectedIndex stores.
                        comboBoxIndex.insertItemAt(String.valueOf(iter + 1), iter);
                    }

                    // Fires a SELECTED event, which filter suppresses, so this does not loop back
                    // into updateUI.
                    comboBoxIndex.setSelectedIndex(selectedIndex);

                    comboBoxIndex.setEnabled(true);
                }
            }
        }

        // Outside a hold, the three toolbar buttons start disabled, with the emergency ones also
        // hidden, and the status check below may enable them again. During a hold they keep their
        // previous state.
        if( !pressFilter ) {
            if (null != btnEmegencyOpen) {
                btnEmegencyOpen.setEnabled(false);
                btnEmegencyOpen.setVisible(false);
            }

            if (null != btnActivate) {
                btnActivate.setEnabled(false);
            }

            if (null != btnEmegencyClose) {
                btnEmegencyClose.setEnabled(false);
                btnEmegencyClose.setVisible(false);
            }
        }

        if( null != gripperDevice ){
            if( null != gripperDevice.gripperAbstractControl ){
                // Activate is allowed in each listed status, including INACTIVATE and ACTIVATING,
                // when no press is held and the control reports no exception. Emergency buttons
                // are shown only if the control supports emergency. Any other status keeps them
                // all disabled.
                switch ( gripperDevice.gripperAbstractControl.getGripperStatus() ){
                    case MOVING:
                    case TURNING:
                    case ACTIVATED:
                    case INACTIVATE:
                    case ARRIVED:
                    case DETECTED:
                    case DROPPED:
                    case ACTIVATING:{
                        // Checking pressFilter here too means a hold leaves activate and emergency
                        // exactly as they were, matching the skipped disable above.
                        if( !pressFilter &&  !gripperDevice.gripperAbstractControl.occurException() ) {
                            if (null != btnActivate) {
                                btnActivate.setEnabled(true);
                            }

                            if (gripperDevice.gripperAbstractControl.supportEmergency()) {
                                if (null != btnEmegencyOpen) {
                                    btnEmegencyOpen.setEnabled(true);
                                    btnEmegencyOpen.setVisible(true);
                                }

                                if (null != btnEmegencyClose) {
                                    btnEmegencyClose.setEnabled(true);
                                    btnEmegencyClose.setVisible(true);
                                }
                            }
                        }

                        break;
                    }
                    default:{
                        break;
                    }
                }
            }
        }

        // filter can be cleared before the lock-out because setEnabled raises no item events.
        filter = false;

        // A running program overrides everything above, even during a hold. Emergency buttons that
        // are shown stay visible but disabled.
        if( GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState() ){
            if( null != comboBoxIndex ){
                comboBoxIndex.setEnabled(false);
            }

            if( null != btnEmegencyOpen ){
                btnEmegencyOpen.setEnabled(false);
            }

            if( null != btnActivate ){
                btnActivate.setEnabled(false);
            }

            if( null != btnEmegencyClose ){
                btnEmegencyClose.setEnabled(false);
            }
        }
    }

    /**
     * Same shape for the value buttons: disable all unless a press is held, enable again by
     * status, write the control's values into the fields, then disable all while a program runs.
     */
    private final void updateSwingFunction(){
        if( !pressFilter ) {
            if( null != btnPositionMin ){
                btnPositionMin.setEnabled(false);
            }

            if( null != btnPositionMinus ){
                btnPositionMinus.setEnabled(false);
            }

            if( null != btnPositionPlus ){
                btnPositionPlus.setEnabled(false);
            }

            if( null != btnPositionMax ){
                btnPositionMax.setEnabled(false);
            }

            if( null != btnForceMin ){
                btnForceMin.setEnabled(false);
            }

            if( null != btnForceMinus ){
                btnForceMinus.setEnabled(false);
            }

            if( null != btnForcePlus ){
                btnForcePlus.setEnabled(false);
            }

            if( null != btnForceMax ){
                btnForceMax.setEnabled(false);
            }

            if( null != btnSpeedMin ){
                btnSpeedMin.setEnabled(false);
            }

            if( null != btnSpeedMinus ){
                btnSpeedMinus.setEnabled(false);
            }

            if( null != btnSpeedPlus ){
                btnSpeedPlus.setEnabled(false);
            }

            if( null != btnSpeedMax ){
                btnSpeedMax.setEnabled(false);
            }

            if( null != btnAngleMin ){
                btnAngleMin.setEnabled(false);
            }

            if( null != btnAngleMinus ){
                btnAngleMinus.setEnabled(false);
            }

            if( null != btnAnglePlus ){
                btnAnglePlus.setEnabled(false);
            }

            if( null != btnAngleMax ){
                btnAngleMax.setEnabled(false);
            }
        }

        // Defaults shown when there is no device or no control, so the fields read 0.0 and 0.
        float positionValue = 0.0f;
        int forceValue = 0;
        int speedValue = 0;
        int angleValue = 0;

        if( null != gripperDevice ){
            if( null != gripperDevice.gripperAbstractControl ){
                // Value buttons need an activated gripper. INACTIVATE and ACTIVATING are not
                // listed here, so the buttons stay disabled until the control reports one of these
                // statuses, even though activate is already enabled.
                switch ( gripperDevice.gripperAbstractControl.getGripperStatus() ){
                    case MOVING:
                    case TURNING:
                    case ACTIVATED:
                    case ARRIVED:
                    case DETECTED:
                    case DROPPED:{
                        // Same hold and exception conditions as the toolbar buttons.
                        if( !pressFilter &&  !gripperDevice.gripperAbstractControl.occurException() ) {
                            if( null != btnPositionMin ){
                                btnPositionMin.setEnabled(true);
                            }

                            if( null != btnPositionMinus ){
                                btnPositionMinus.setEnabled(true);
                            }

                            if( null != btnPositionPlus ){
                                btnPositionPlus.setEnabled(true);
                            }

                            if( null != btnPositionMax ){
                                btnPositionMax.setEnabled(true);
                            }

                            if( null != btnForceMin ){
                                btnForceMin.setEnabled(true);
                            }

                            if( null != btnForceMinus ){
                                btnForceMinus.setEnabled(true);
                            }

                            if( null != btnForcePlus ){
                                btnForcePlus.setEnabled(true);
                            }

                            if( null != btnForceMax ){
                                btnForceMax.setEnabled(true);
                            }

                            if( null != btnSpeedMin ){
                                btnSpeedMin.setEnabled(true);
                            }

                            if( null != btnSpeedMinus ){
                                btnSpeedMinus.setEnabled(true);
                            }

                            if( null != btnSpeedPlus ){
                                btnSpeedPlus.setEnabled(true);
                            }

                            if( null != btnSpeedMax ){
                                btnSpeedMax.setEnabled(true);
                            }

                            if( null != btnAngleMin ){
                                btnAngleMin.setEnabled(true);
                            }

                            if( null != btnAngleMinus ){
                                btnAngleMinus.setEnabled(true);
                            }

                            if( null != btnAnglePlus ){
                                btnAnglePlus.setEnabled(true);
                            }

                            if( null != btnAngleMax ){
                                btnAngleMax.setEnabled(true);
                            }
                        }

                        break;
                    }
                    default:{
                        break;
                    }
                }

                // Values are read whatever the status, so a gripper with disabled buttons still
                // shows its numbers.
                positionValue = gripperDevice.gripperAbstractControl.getPosition();
                forceValue = gripperDevice.gripperAbstractControl.getForce();
                speedValue = gripperDevice.gripperAbstractControl.getSpeed();
                angleValue = gripperDevice.gripperAbstractControl.getAngle();
            }
        }

        if( null != textPositionValue ){
            // Position is shown with one decimal, e.g. 37.46 as 37.5; force, speed and angle are
            // shown as whole numbers.
            textPositionValue.setText(new DecimalFormat("0.0").format(positionValue));
        }

        if( null != textForceValue ){
            textForceValue.setText(new DecimalFormat("0").format(forceValue));
        }

        if( null != textSpeedValue ){
            textSpeedValue.setText(new DecimalFormat("0").format(speedValue));
        }

        if( null != textAngleValue ){
            textAngleValue.setText(new DecimalFormat("0").format(angleValue));
        }

        // Running-program lock-out for every value button, applied even mid-hold, unlike the
        // status-based disabling above.
        if( GripperGlobal.ProgramState.RUNNING == GripperGlobal.instance().getProgramState() ){
            if( null != btnPositionMin ){
                btnPositionMin.setEnabled(false);
            }

            if( null != btnPositionMinus ){
                btnPositionMinus.setEnabled(false);
            }

            if( null != btnPositionPlus ){
                btnPositionPlus.setEnabled(false);
            }

            if( null != btnPositionMax ){
                btnPositionMax.setEnabled(false);
            }

            if( null != btnForceMin ){
                btnForceMin.setEnabled(false);
            }

            if( null != btnForceMinus ){
                btnForceMinus.setEnabled(false);
            }

            if( null != btnForcePlus ){
                btnForcePlus.setEnabled(false);
            }

            if( null != btnForceMax ){
                btnForceMax.setEnabled(false);
            }

            if( null != btnSpeedMin ){
                btnSpeedMin.setEnabled(false);
            }

            if( null != btnSpeedMinus ){
                btnSpeedMinus.setEnabled(false);
            }

            if( null != btnSpeedPlus ){
                btnSpeedPlus.setEnabled(false);
            }

            if( null != btnSpeedMax ){
                btnSpeedMax.setEnabled(false);
            }

            if( null != btnAngleMin ){
                btnAngleMin.setEnabled(false);
            }

            if( null != btnAngleMinus ){
                btnAngleMinus.setEnabled(false);
            }

            if( null != btnAnglePlus ){
                btnAnglePlus.setEnabled(false);
            }

            if( null != btnAngleMax ){
                btnAngleMax.setEnabled(false);
            }
        }
    }

    /**
     * Picks one tip by priority: no device, then no control, then a communication fault shown by
     * its status label, then the INACTIVATE and ACTIVATING hints. In any other case the tip stays
     * as initialised. The chosen English text is used as a key for LanguageResource.
     */
    private final void updateSwingStatus(){
        String tip = "";
        if( null != gripperDevice ){
            if( null == gripperDevice.gripperAbstractControl ){
                // A device with a null control is reported as not connected.
                tip = "Make sure connect the gripper before edit";
            }else{
                // A reported exception takes priority over the gripper status, so a faulted but
                // activated gripper shows its communication label.
                if( gripperDevice.gripperAbstractControl.occurException() ){
                    String statusText = "";

                    // Short label per communication status; a status not listed shows "Undefine".
                    switch (gripperDevice.gripperAbstractControl.getCommunicationStatus()){
                        case UNCONNECTED:{
                            statusText = "Unconnected";
                            break;
                        }
                        case CONNECTED:{
                            statusText = "Connected";
                            break;
                        }
                        case CONNECT_FAILURE:{
                            statusText = "Failure";
                            break;
                        }
                        case DISCONNECTED:{
                            statusText = "Disconnected";
                            break;
                        }
                        case ALIVE_EXCEPTION: {
                            statusText = "Alive EXCP";
                            break;
                        }
                        case READ_EXCEPTION: {
                            statusText = "Read EXCP";
                            break;
                        }
                        case WRITE_EXCEPTION: {
                            statusText = "Write EXCP";
                            break;
                        }
                        case DEVICE_EXCEPTION: {
                            statusText = "Device EXCP";
                            break;
                        }
                        case VERSION_EXCEPTION:{
                            statusText = "Version EXCP";
                            break;
                        }
                        default:{
                            statusText = "Undefine";
                            break;
                        }
                    }

                    tip = statusText;
                }else{
                    // Without a fault, only the two pre-activation statuses produce a hint.
                    // ACTIVATED and the moving states leave the tip as initialised.
                    switch ( gripperDevice.gripperAbstractControl.getGripperStatus() ){
                        case INACTIVATE: {
                            tip = "Make sure activate the gripper before move";
                            break;
                        }
                        case ACTIVATING: {
                            tip = "Gripper activating";
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }else{
            // No device picked, which happens only with an empty device list or a null list entry.
            tip = "Add the gripper before move";
        }

        if( null != lblTip ){
            lblTip.setText(LanguageResource.instance().getTranslatedByKey(tip));
        }
    }

    /**
     * Scan progress is not shown in this view, so nothing is refreshed.
     */
    @Override
    public void onScanStatusChanged(GripperConnectionManager.ScanStatus status) {
    }

    /**
     * Swing widgets belong to the event dispatch thread, so the refresh is posted there with
     * invokeLater, whichever thread delivers the notification. visible is checked here and again
     * inside updateUI, so a view closed before the runnable runs is left alone. The control
     * argument is not compared with the shown device, so a change on any device refreshes the
     * whole view.
     */
    @Override
    public void onCommunicationStatusChanged(GripperLogicControl gripperAbstractControl, GripperCommunication.CommunicationStatus status) {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * Move status feeds both the button enablement and the tip, so the whole view is refreshed.
     */
    @Override
    public void onGripperMoveStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.GripperStatus status) {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * Turn status takes the same full refresh; TURNING is among the statuses that enable the
     * buttons.
     */
    @Override
    public void onGripperTurnStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.GripperStatus status) {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * Rotation status has no widget in this toolbar and is ignored.
     */
    @Override
    public void onGripperRotateStatusChanged(GripperLogicControl gripperAbstractControl, GripperLogicControl.RotateStatus status) {
    }

    /**
     * The refresh reads all four values again from the control with getPosition and the other
     * getters; the position argument itself is not used.
     */
    @Override
    public void onPositionChanged(GripperLogicControl gripperAbstractControl, float position) {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * Force changes also rewrite every field; the value comes from getForce, not from the
     * argument.
     */
    @Override
    public void onForceChanged(GripperLogicControl gripperAbstractControl, int force) {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * Speed changes use the same full refresh. On layouts without a speed field, nothing visible
     * changes, but the buttons and tip are computed again.
     */
    @Override
    public void onSpeedChanged(GripperLogicControl gripperAbstractControl, int speed) {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * Angle changes refresh too; only the DH3 layout shows the angle.
     */
    @Override
    public void onAngleChanged(GripperLogicControl gripperAbstractControl, int angle) {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * Rotation values have no widget here, so this callback and the next two do nothing.
     */
    @Override
    public void onRotateChanged(GripperLogicControl gripperAbstractControl, int rotate) {
    }

    @Override
    public void onRotateForceChanged(GripperLogicControl gripperAbstractControl, int rotateForce) {
    }

    @Override
    public void onRotateSpeedChanged(GripperLogicControl gripperAbstractControl, int rotateSpeed) {
    }

    /**
     * A changed device list may leave selectedIndex out of range. The refresh rebuilds the combo
     * and resets such an index to 0.
     */
    @Override
    public void onListAllDeviceChanged() {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * A new control may belong to the shown device. The refresh reads gripperAbstractControl again
     * and registers this listener on it.
     */
    @Override
    public void onGripperAbstractControlCreate(GripperLogicControl gripperAbstractControl) {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * After a control is destroyed, the refresh reads the shown device again. If its control is
     * now null, the tip asks the user to connect the gripper.
     */
    @Override
    public void onGripperAbstractControlDestroy(GripperLogicControl gripperAbstractControl) {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * Program state drives the running-program lock-out in both update steps, so the combo and
     * buttons are disabled, or released again, on this refresh.
     */
    @Override
    public void onProgramStateChanged(GripperGlobal.ProgramState programState) {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }

    /**
     * Program startup also leads to a full refresh, gated by visible like the other callbacks.
     */
    @Override
    public void onProgramStartup() {
        if( visible ){
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();

                    updateUI();
                }
            });
        }
    }
}
