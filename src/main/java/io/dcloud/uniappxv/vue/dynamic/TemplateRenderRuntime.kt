/*
 * Wraps a template render bundle for one renderer id and exposes warm-up and render calls over it,
 * with the engine work supplied as two callbacks. Construction resolves the renderer's payload and
 * binds default render options once, and later calls reuse both. The kotlin-element factory uses
 * renderer 1 and the native-view factory uses renderer 2, and each routes the render callback to
 * the matching engine method together with its host bindings.
 */
package io.dcloud.uniappxv.vue.dynamic

import functions.Callback2
import zb.Invokable3

class TemplateRenderRuntime(
  templateRenderBundle: TemplateRenderBundle,
  private val renderer: Int,
  private val styleHostFactory: ITemplateRenderStyleHostFactory,
  private val preparePayload: Callback2,
  private val renderPayload: Invokable3,
) {
  private val bundle = templateRenderBundle
  /**
   * Resolved once here, and warmup and render both hand this same payload to their callbacks.
   */
  private val payload = bundle.requirePayload(renderer)
  /**
   * Bound once with the empty base options' registers, and the !! throws during construction if
   * the bundle returns null.
   */
  private val renderOptions = bundle.bindRenderOptions(
    renderer,
    TemplateRenderOptions(
      styleHostFactory = styleHostFactory,
      initialRegisters = TEMPLATE_RENDER_EMPTY_RUNTIME_BASE_OPTIONS.initialRegisters,
    ),
  )!!

  fun renderer(): Int {
    return this.renderer
  }

  fun templateRenderBundle(): TemplateRenderBundle {
    return this.bundle
  }

  /**
   * Warms the renderer and requires the shared schema before the prepare callback receives the
   * payload.
   */
  fun warmup() {
    this.bundle.warmupRenderer(this.renderer)
    this.bundle.requireSharedSchema()
    this.preparePayload.invoke(this.payload)
  }

  fun createRenderOptions(
    baseOptions: TemplateRenderRuntimeBaseOptions = TEMPLATE_RENDER_EMPTY_RUNTIME_BASE_OPTIONS,
  ): TemplateRenderOptions {
    // This is an identity check: only the shared empty constant reuses the cached options, while
    // any other base options, even with equal registers, are bound afresh on every call.
    if (baseOptions === TEMPLATE_RENDER_EMPTY_RUNTIME_BASE_OPTIONS) {
      return this.renderOptions
    }
    return this.bundle.bindRenderOptions(
      this.renderer,
      TemplateRenderOptions(
        styleHostFactory = this.styleHostFactory,
        initialRegisters = baseOptions.initialRegisters,
      ),
    )!!
  }

  fun render(
    sharedDataInstance: IUniDynamicSharedData,
    baseOptions: TemplateRenderRuntimeBaseOptions = TEMPLATE_RENDER_EMPTY_RUNTIME_BASE_OPTIONS,
  ): TemplateRenderResult {
    // The renderer is validated against the shared data before any rendering starts.
    sharedDataInstance.requireSupportedRenderer(this.renderer)
    // The callback's result is cast, so a callback returning anything other than a
    // TemplateRenderResult throws here.
    return this.renderPayload.invoke(this.payload, sharedDataInstance, this.createRenderOptions(baseOptions)) as TemplateRenderResult
  }
}

fun createTemplateRenderKotlinElementRuntime(
    templateRenderBundle: TemplateRenderBundle,
    hostBindings: ITemplateRenderKotlinElementHostBindings,
    styleHostFactory: ITemplateRenderStyleHostFactory,
    templateRenderEngine: TemplateRender = TemplateRender(),
): TemplateRenderRuntime {
    return TemplateRenderRuntime(
        templateRenderBundle = templateRenderBundle,
        renderer = 1,
        styleHostFactory = styleHostFactory,
        preparePayload = { payload -> templateRenderEngine.preparePayload(payload as RendererPayload) },
        renderPayload = { payload, data, options ->
            renderKotlinElementPayload(templateRenderEngine, hostBindings, payload, data, options)
        }
    )
}

/**
 * The render step of a Kotlin element runtime: renders the payload on the engine with its host
 * bindings.
 */
fun renderKotlinElementPayload(
    templateRenderEngine: TemplateRender,
    hostBindings: ITemplateRenderKotlinElementHostBindings,
    payload: Any?,
    data: Any?,
    options: Any?,
): TemplateRenderResult {
    // The untyped arguments are cast back to concrete types; within a runtime they are the payload
    // from requirePayload and the options from createRenderOptions.
    return templateRenderEngine.renderKotlinElementPayload(
        payload = payload as RendererPayload,
        sharedDataInstance = data as IUniDynamicSharedData,
        options = options as TemplateRenderOptions,
        hostBindings = hostBindings
    )
}

fun createTemplateRenderNativeViewRuntime(
    templateRenderBundle: TemplateRenderBundle,
    hostBindings: ITemplateRenderNativeViewHostBindings,
    styleHostFactory: ITemplateRenderStyleHostFactory,
    templateRenderEngine: TemplateRender = TemplateRender(),
): TemplateRenderRuntime {
    return TemplateRenderRuntime(
        templateRenderBundle = templateRenderBundle,
        renderer = 2,
        styleHostFactory = styleHostFactory,
        preparePayload = { payload -> templateRenderEngine.preparePayload(payload as RendererPayload) },
        renderPayload = { payload, data, options ->
            renderNativeViewPayload(templateRenderEngine, hostBindings, payload, data, options)
        }
    )
}

/**
 * The render step of a native view runtime: renders the payload on the engine with its host
 * bindings.
 */
fun renderNativeViewPayload(
    templateRenderEngine: TemplateRender,
    hostBindings: ITemplateRenderNativeViewHostBindings,
    payload: Any?,
    data: Any?,
    options: Any?,
): TemplateRenderResult {
    return templateRenderEngine.renderNativeViewPayload(
        payload = payload as RendererPayload,
        sharedDataInstance = data as IUniDynamicSharedData,
        options = options as TemplateRenderOptions,
        hostBindings = hostBindings
    )
}
