// Stands in for Terminal Interaction Integration: its registry of resource providers and its terminal handler.
package nyonio.terminal_interaction_integration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import nyonio.terminal_interaction_integration.api.IResourceProvider;
import nyonio.terminal_interaction_integration.api.ResourceRegistrationEvent;
import nyonio.terminal_interaction_integration.client.TerminalInteractionHandler;

@Mod(modid = "terminal_interaction_integration", name = "Terminal Interaction Integration", version = "1.0")
public class TerminalInteractionIntegration {
    public static final List<IResourceProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(new TerminalInteractionHandler());
        MinecraftForge.EVENT_BUS.post(new ResourceRegistrationEvent());
    }

    public static IResourceProvider find(String name) {
        for (IResourceProvider provider : PROVIDERS) {
            if (provider.getName().equals(name)) return provider;
        }
        return null;
    }
}
