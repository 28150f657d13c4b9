/*
 * Holds module data, taken from the factory on first access and then cached.
 */
package runtime.module

import runtime.module.RuntimeModuleData

abstract class ModuleDataHolder(moduleDataFactory: ModuleDataFactory) {
    private val moduleData: RuntimeModuleData by lazy { moduleDataFactory.moduleData }
}
