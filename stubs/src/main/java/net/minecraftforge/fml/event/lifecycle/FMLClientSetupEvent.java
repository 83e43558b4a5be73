/* Stand-in for Forge's FMLClientSetupEvent: posted on the mod bus during loading. */
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
