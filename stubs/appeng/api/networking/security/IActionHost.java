// Stands in for AE2's action host, the machine an action happens through.
package appeng.api.networking.security;

public interface IActionHost {
}
