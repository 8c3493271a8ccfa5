// Stands in for AE2's action source, who performs a network operation.
package appeng.api.networking.security;

public interface IActionSource {
}
