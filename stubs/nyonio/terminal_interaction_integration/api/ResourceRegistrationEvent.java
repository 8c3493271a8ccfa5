// Stands in for TII's registration event: each provider registered joins TII's registry.
package nyonio.terminal_interaction_integration.api;

import net.minecraftforge.fml.common.eventhandler.Event;

import nyonio.terminal_interaction_integration.TerminalInteractionIntegration;

public class ResourceRegistrationEvent extends Event {
    public void register(IResourceProvider provider) {
        TerminalInteractionIntegration.PROVIDERS.add(provider);
        TerminalInteractionIntegration.PROVIDERS.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
    }
}
