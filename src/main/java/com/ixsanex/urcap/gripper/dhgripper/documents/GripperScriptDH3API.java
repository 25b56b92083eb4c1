/*
 * Lists script signatures under the dh3 prefix, each body returning the sole Value constant of its
 * GripperScriptURType return enum without reading any argument. No call has side effects or
 * depends on an earlier one. Compared with the ag95 class it has no is_dropped entry and adds
 * three angle entries: set, set-and-wait and get. Name, parameter types and return enum are the
 * whole content of each method.
 */
package com.ixsanex.urcap.gripper.dhgripper.documents;

public class GripperScriptDH3API
{
    /**
     * The result is URString.Value for any installation_index, null included, since the parameter
     * is unused.
     */
    public GripperScriptURType.URString dh_dh3_get_communication_status(GripperScriptURType.URInt installation_index)
    {
        return GripperScriptURType.URString.Value;
    }
    public GripperScriptURType.URBool dh_dh3_connect(GripperScriptURType.URInt installation_index) { return GripperScriptURType.URBool.Value; }
    public GripperScriptURType.URBool dh_dh3_disconnect(GripperScriptURType.URInt installation_index) { return GripperScriptURType.URBool.Value; }
    public GripperScriptURType.URBool dh_dh3_is_connected(GripperScriptURType.URInt installation_index) { return GripperScriptURType.URBool.Value; }
    public GripperScriptURType.URString dh_dh3_get_gripper_status(GripperScriptURType.URInt installation_index)
    {
        return GripperScriptURType.URString.Value;
    }
    public GripperScriptURType.URBool dh_dh3_is_gripped(GripperScriptURType.URInt installation_index) { return GripperScriptURType.URBool.Value; }
    public GripperScriptURType.URBool dh_dh3_is_activated(GripperScriptURType.URInt installation_index) { return GripperScriptURType.URBool.Value; }
    public GripperScriptURType.URBool dh_dh3_set_activate(GripperScriptURType.URInt installation_index) { return GripperScriptURType.URBool.Value; }
    public GripperScriptURType.URBool dh_dh3_set_activate_and_wait_complete(GripperScriptURType.URInt installation_index) { return GripperScriptURType.URBool.Value; }
    /**
     * Position arrives as URFloat; the value is discarded and URBool.Value is returned whatever
     * its range.
     */
    public GripperScriptURType.URBool dh_dh3_set_position(GripperScriptURType.URInt installation_index, GripperScriptURType.URFloat position)
    {
        return GripperScriptURType.URBool.Value;
    }
    public GripperScriptURType.URBool dh_dh3_set_position_and_wait_complete(GripperScriptURType.URInt installation_index, GripperScriptURType.URFloat position)
    {
        return GripperScriptURType.URBool.Value;
    }
    public GripperScriptURType.URFloat dh_dh3_get_position(GripperScriptURType.URInt installation_index)
    {
        return GripperScriptURType.URFloat.Value;
    }
    public GripperScriptURType.URBool dh_dh3_set_force(GripperScriptURType.URInt installation_index, GripperScriptURType.URInt force)
    {
        return GripperScriptURType.URBool.Value;
    }
    public GripperScriptURType.URInt dh_dh3_get_force(GripperScriptURType.URInt installation_index)
    {
        return GripperScriptURType.URInt.Value;
    }
    /**
     * Angle is typed URInt, unlike position's URFloat, and is ignored; the plain and wait-complete
     * forms both return URBool.Value straight away.
     */
    public GripperScriptURType.URBool dh_dh3_set_angle(GripperScriptURType.URInt installation_index, GripperScriptURType.URInt angle)
    {
        return GripperScriptURType.URBool.Value;
    }
    public GripperScriptURType.URBool dh_dh3_set_angle_and_wait_complete(GripperScriptURType.URInt installation_index, GripperScriptURType.URInt angle)
    {
        return GripperScriptURType.URBool.Value;
    }
    /**
     * The getter mirrors the setter's URInt type by returning URInt.Value, a constant unrelated to
     * any angle passed in earlier.
     */
    public GripperScriptURType.URInt dh_dh3_get_angle(GripperScriptURType.URInt installation_index)
    {
        return GripperScriptURType.URInt.Value;
    }
    /**
     * None of the wait entries waits: each returns URBool.Value at once for every index.
     */
    public GripperScriptURType.URBool dh_dh3_wait_until_idle(GripperScriptURType.URInt installation_index) { return GripperScriptURType.URBool.Value; }
    public GripperScriptURType.URBool dh_dh3_wait_until_activated(GripperScriptURType.URInt installation_index) { return GripperScriptURType.URBool.Value; }
    public GripperScriptURType.URBool dh_dh3_wait_until_gripped(GripperScriptURType.URInt installation_index) { return GripperScriptURType.URBool.Value; }
    public GripperScriptURType.URBool dh_dh3_wait_until_gripped_or_arrived(GripperScriptURType.URInt installation_index) { return GripperScriptURType.URBool.Value; }
}
