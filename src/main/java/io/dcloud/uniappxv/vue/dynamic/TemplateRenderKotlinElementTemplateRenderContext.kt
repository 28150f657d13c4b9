package io.dcloud.uniappxv.vue.dynamic

/**
 * Template Render Kotlin Element 运行时的聚合入口
 *
 * 直接持有 helper/factory/property/style 具体 Adapter。
 */
public class TemplateRenderKotlinElementTemplateRenderContext(
  public val helperAdapter: ITemplateRenderKotlinElementHelperHostAdapter,
  public val factoryAdapter: ITemplateRenderKotlinElementFactoryHostAdapter,
  public val propertyAdapter: ITemplateRenderKotlinElementPropertyHostAdapter,
  public val styleAdapter: ITemplateRenderKotlinElementStyleHostAdapter,
  public var sharedDataInstance: IUniDynamicSharedData,
  public val styleHostFactory: ITemplateRenderStyleHostFactory,
  public val runtimeBoundStylePayloadLookup: TemplateRenderRuntimeBoundTemplateStylePayloadLookup? = null,
  public var flatten: Int = 0,
)
