package io.dcloud.uniappxv.vue.dynamic

/**
 * Builds a runtime in output mode 1 that renders Kotlin elements through hostBindings.
 */
fun createTemplateRenderKotlinElementRuntime(
    templateRenderBundle: TemplateRenderBundle,
    hostBindings: ITemplateRenderKotlinElementHostBindings,
    styleHostFactory: ITemplateRenderStyleHostFactory,
    templateRenderEngine: TemplateRender = TemplateRender(),
): TemplateRenderRuntime {
    // Payload preparation and rendering use the same engine instance. Without a supplied engine,
    // each call creates a new TemplateRender.
    return TemplateRenderRuntime(
        templateRenderBundle = templateRenderBundle,
        outputMode = 1,
        styleHostFactory = styleHostFactory,
        payloadMutator = templateRenderEngine::preparePayload,
        rendererInvoker = { payload, data, options ->
            templateRenderEngine.renderKotlinElementPayload(
                payload = payload,
                data = data,
                options = options,
                bindings = hostBindings
            )
        }
    )
}

/**
 * Wired like the Kotlin element factory, but with output mode 2 and native view rendering.
 */
fun createTemplateRenderNativeViewRuntime(
    templateRenderBundle: TemplateRenderBundle,
    hostBindings: ITemplateRenderNativeViewHostBindings,
    styleHostFactory: ITemplateRenderStyleHostFactory,
    templateRenderEngine: TemplateRender = TemplateRender(),
): TemplateRenderRuntime {
    return TemplateRenderRuntime(
        templateRenderBundle = templateRenderBundle,
        outputMode = 2,
        styleHostFactory = styleHostFactory,
        payloadMutator = templateRenderEngine::preparePayload,
        rendererInvoker = { payload, data, options ->
            templateRenderEngine.renderNativeViewPayload(
                payload = payload,
                data = data,
                options = options,
                bindings = hostBindings
            )
        }
    )
}
