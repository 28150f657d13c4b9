package runtime.module

import com.facebook.imagepipeline.nativecode.c_2
import runtime.module.RuntimeModuleData

abstract class ModuleDataHolder(moduleDataFactory: ModuleDataFactory) {
    /**
     * The lambda reads moduleData from the factory passed to the constructor.
     */
    private val moduleData: RuntimeModuleData by c_2.u(null) { moduleDataFactory.moduleData }
}
