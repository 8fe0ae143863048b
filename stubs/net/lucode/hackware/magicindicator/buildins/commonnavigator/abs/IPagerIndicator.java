// Stands in for MagicIndicator's IPagerIndicator (com.github.hackware1993:MagicIndicator, not
// served by the registry): the shared selection marker an adapter may supply. The app's adapters
// supply none (each title marks itself), so nothing more is needed of it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
