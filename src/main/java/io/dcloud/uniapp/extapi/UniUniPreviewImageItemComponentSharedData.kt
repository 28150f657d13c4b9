/*
 * Renders one preview-image item in two forms: an element tree from _renderKotlinElement and a
 * native view tree from _renderNativeView. Both build a root that holds an image and a view. Each
 * then adds two conditional blocks: one shown while a is true, which renders the component held in
 * b, and one shown while c is true, which is a view holding an image. _setData stores each
 * incoming value by key, queues jobs and sets a bit in flag0. The get_ accessors record a reactive
 * read before they return. On the native path, a render effect uses the flag0 bits to decide when
 * to push n and o to the image view as its mode and source.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeImageView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.*
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniUniPreviewImageItemComponentSharedData: UniSharedDataComponent {
    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {
    }
    override val _filename: String = "uni_modules/uni-previewImage/components/uni-previewImageItem/uni-previewImageItem.uvue";
    /**
     * Decides whether the block that renders b is shown. Both isSlotShown and isSlotShownNative
     * read it through get_a, so a change re-runs those conditions.
     */
    var a: Boolean = false;
    /**
     * The component rendered inside the a block. It is passed through get_b to the fallback
     * helpers as is, so it may be null there.
     */
    var b: UniSharedDataComponent? = null;
    /**
     * Decides whether the image-holder block is shown. isImageShown and isImageShownNative read it
     * through get_c.
     */
    var c: Boolean = false;
    /**
     * Mode given to the native image in applyNativeImageProps. A change sets bit 8192 in flag0.
     */
    var n: Int = 0;
    /**
     * Source string given to the native image in applyNativeImageProps. A change sets bit 16384 in
     * flag0.
     */
    var o: String = "";
    override fun _renderKotlinElement(): Any {
        val _page = get_page();
        val _ownerTracker = _elementVueReactivity;
        // Both block factories are created before the root. They are only invoked inside the
        // createElementIf branches, so a sub-tree is built only while its condition holds.
        val _prevSlot = elementFactory(_page, { page: UniPage -> createSlotViewElement(page) });
        val _nextSlot = elementFactory(_page, { page: UniPage -> createImageHolderElement(page) });
        val _elementRoot = (elementFactory(_page, { page: UniPage -> createFlattenedViewElement(this, page) }, true).invoke() as UniElement);
        // The !! throws if the root has no child, but createFlattenedViewElement always appends
        // two children, so a child is present.
        nextElement(childElement(_elementRoot)!!);
        // The insertion state is reset to the root with a null anchor before each conditional
        // block, so both blocks target _elementRoot in the same way.
        setElementInsertionState(_elementRoot, null);
        createElementIf(_page, { isSlotShown(this, _ownerTracker) }, { createElementWithFallback(_prevSlot, _page, this, _ownerTracker) });
        setElementInsertionState(_elementRoot, null);
        createElementIf(_page, { isImageShown(this, _ownerTracker) }, { wrapChildElement(_nextSlot) });
        return _elementRoot;
    }
    override fun _renderNativeView(): Any {
        val _page = get_page();
        val _ownerTracker = _nativeViewVueReactivity;
        // Same layout as the element path, but each factory returns an array of native views
        // instead of one element.
        val _prevSlot = nativeViewFactory(_page, { page: UniPage -> createSlotNativeViews(page) });
        val _nextSlot = nativeViewFactory(_page, { page: UniPage -> createImageHolderNativeViews(page) });
        // The indices below follow the order of the array built in createNativeViewTriple: root,
        // image, then view. Reordering that array shifts them.
        val _elementRoot = nativeViewFactory(_page, { page: UniPage -> createNativeViewTriple(this, page) }, true).invoke() as Array<UniNativeBaseView>;
        val _bestElement = _elementRoot[0];
        // Index 1 is the native image view created in createNativeViewTriple. It is the only view
        // that the effect below updates.
        val _recyclableNode = _elementRoot[1];
        val _errorTrackerElement = _elementRoot[2];
        // The effect receives forceApply as Any and casts it to Boolean. applyNativeImageProps
        // uses it to bypass the flag0 checks.
        renderNativeViewEffect({ forceApply -> applyNativeImageProps(this, _recyclableNode, _ownerTracker, forceApply as Boolean) });
        createNativeViewIf(_page, { isSlotShownNative(this, _ownerTracker) }, { createNativeViewComponent(_prevSlot, _page, this, _ownerTracker) });
        createNativeViewIf(_page, { isImageShownNative(this, _ownerTracker) }, { unwrapNativeView(_nextSlot) });
        // Only the root view, at index 0, is returned to the caller.
        return _bestElement;
    }
    override fun _setData(key: String, value: Any?) {
        // Only the five listed keys are handled, and any other key is ignored. The casts throw if
        // a value has the wrong type, for example null for "a". Each key sets its own bit: a=1,
        // b=2, c=4, n=8192, o=16384. Setting n and then o gives flag0 a value of 0 or 8192 or
        // 16384, which is 24576.
        when(key){
                 "a" ->{
                     this.a = value as Boolean;
                     this._queueJobs(key);
                     this.set_flag0(this.get_flag0() or 1);
                     }
                 "b" ->{
                     this.b = value as UniSharedDataComponent?;
                     this._queueJobs(key);
                     this.set_flag0(this.get_flag0() or 2);
                     }
                 "c" ->{
                     this.c = value as Boolean;
                     this._queueJobs(key);
                     this.set_flag0(this.get_flag0() or 4);
                     }
                 "n" ->{
                     this.n = value as Int;
                     this._queueJobs(key);
                     this.set_flag0(this.get_flag0() or 8192);
                     }
                 "o" ->{
                     this.o = value as String;
                     this._queueJobs(key);
                     this.set_flag0(this.get_flag0() or 16384);
                     }
        }
    }
    /**
     * Each getter records a GET on this object under its key before returning the field. The
     * effect or condition that is running then re-runs when _setData changes that key.
     */
    fun get_a(trackReactivity: VueReactivity): Boolean {
        trackReactivity.track(this, TrackOpTypes.GET, "a");
        return this.a;
    }
    fun get_b(trackReactivity: VueReactivity): UniSharedDataComponent? {
        trackReactivity.track(this, TrackOpTypes.GET, "b");
        return this.b;
    }
    fun get_c(trackReactivity: VueReactivity): Boolean {
        trackReactivity.track(this, TrackOpTypes.GET, "c");
        return this.c;
    }
    fun get_n(trackReactivity: VueReactivity): Int {
        trackReactivity.track(this, TrackOpTypes.GET, "n");
        return this.n;
    }
    fun get_o(trackReactivity: VueReactivity): String {
        trackReactivity.track(this, TrackOpTypes.GET, "o");
        return this.o;
    }

    companion object {
        @JvmStatic
        fun createSlotViewElement(page: UniPage): UniElement = page.createViewElement(false)

        @JvmStatic
        fun createImageHolderElement(page: UniPage): UniElement {
            val _element = page.createViewElement(false);
            _element.appendChild(page.createImageElement(false));
            return _element
        }

        @JvmStatic
        fun createFlattenedViewElement(data: UniUniPreviewImageItemComponentSharedData, page: UniPage): UniElement {
            // get_flatten of 1 makes the root flattened. A value of 0 and every other value, for
            // example 2, leave it unflattened.
            val flattenresult = if (data.get_flatten() != 0) data.get_flatten() == 1 else false;
            val _element = page.createViewElement(flattenresult);
            // The children are appended in the order image, then view. This matches the
            // image-then-view order of the native triple.
            _element.appendChild(page.createImageElement(false));
            _element.appendChild(page.createViewElement(false));
            return _element
        }

        @JvmStatic
        fun createSlotNativeViews(page: UniPage): Array<UniNativeBaseView> = arrayOf(page.createNativeView(false))

        @JvmStatic
        fun createImageHolderNativeViews(page: UniPage): Array<UniNativeBaseView> {
            val _element = page.createNativeView(false);
            // The container and the image get fixed settings here. They are not read from any
            // reactive field.
            _element.position(1);
            val _element_ = page.createNativeImageView(false);
            // A fixed inline image source is set once when the view is built. It never changes
            // with o.
            _element_.src("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAJAAAACQCAMAAADQmBKKAAAAilBMVEUAAAD////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////2N2iNAAAALXRSTlMAf/kN/BOp7IxPBsMz9NzMRi0h4L7Q5pFjnhfVmIN3WUo6W6NUPrVtJ0yhcR84ApfrAAADTElEQVR42u3b3XaiMBSG4V1CABFBhFr/f1q1Tmf2/d/eHJoYrNJvu1a6Vp7zzrwthAAJFARBEARBEARBEPxmqtiuk3bZTJmnzbJN1ttC0SNeSJ76k71yhyrbqbs9LF4zG8Z8U9TO1Pc9wkG7JOI7Rh/jb3pkg96X/JBqcKtHNGhW8sOW284eyaD9K/cyrN0ewSA9557iTDk9YkGDlH+gOVo9ckH5G/9MvHF7mGCTin/spK978KAiZUA5sXvwoPGIO8XVfDM4TxZEi0k92HzdGoTTwuzBg7ZR5//yNlDOQDysUu4wOlo9DPbE7Ihuzg354RSzI2a5oHHk/sLZgr5xnrs/IhdUjNyrnb47KJOnBU3SrvngvnH5nKC8Ylv0iVxJ8aDrf7Us6GGHVD5owLZW9TrcpXSQTtmS5NTLohIOmrNlRX2pRjRoz5aEenth0SB7ampzrAcPmtnjS4E9eJA1RqIC7MGD3tn0ifbgQUtrvkB78KCddcBqtAcPStiQoT14kIrM+x8t28PomM/gHjxoaJ5BC7QHD1IxX3zAPXjQHzaM4R48KDOfd8R7GJtX38R7GDuFBnAPHlTwRazFexiaWCvywNoImpMHzIlsQx4YWue0B8xRX5MHGiNoQh5IjSBNHoiMoJw84F2Qd4fMu5Pau2Hv3YXRu6nDu8nVu9sP5wYNpmNz4MK3sLiD9dQA3+TjVnxxIvgxCDflixeSfVCEX+4cCX2Ulr2wpUT4ywbQv8i+sOGvY0AZO6MWfWEF0SPziOX4UecMHfPOVQR/6QmoYzacyQC/FoYHCLdkwV+c97dh045M+NJCf3UE/KnhxReXbhi46qPLU668ZeAMghfwXAkDo1V+iZO+2LImBL4InCdsKXMC4MvkumVLfCQAvpGgKNm2IQC81YI+I7adCABvRqmHfKXRBAC36+gs4ivpmQDYhqbFeuT+yJ4AyJYvOnZtJo6AORXZFKfGqyl3GDn5z942qCf14O/qNeZOKXS85DdWNjUB5LeetppA+OZc4AHh6duXkdNZfoM3rxQBxLfAV8j0Lv+RQHkggPxnFDMCSH9oEid7Akh/inOaaQKIfqwUV28HRTD8c660aYYf6/e9oiAIgiAIgiAIguAX+w9i21DdU9TtnwAAAABJRU5ErkJggg==");
            _element_.mode(1);
            // The container comes first. unwrapNativeView returns index 0 and leaves the image in
            // place inside the container.
            return arrayOf<UniNativeBaseView>(_element, _element_)
        }

        @JvmStatic
        fun createNativeViewTriple(data: UniUniPreviewImageItemComponentSharedData, page: UniPage): Array<UniNativeBaseView> {
            // Same flatten rule as createFlattenedViewElement: only a value of exactly 1 flattens
            // the root view.
            val flattenresult = if (data.get_flatten() != 0) data.get_flatten() == 1 else false;
            val _element = page.createNativeView(flattenresult);
            val _element_ = page.createNativeImageView(false);
            val _element__ = page.createNativeView(false);
            return arrayOf<UniNativeBaseView>(_element, _element_, _element__)
        }

        /**
         * The element and native conditions are the same reads of a and c. Changing which flag
         * gates a block therefore means editing both pairs.
         */
        @JvmStatic
        fun isSlotShown(data: UniUniPreviewImageItemComponentSharedData, r: VueReactivity): Boolean = data.get_a(r)
        @JvmStatic
        fun isImageShown(data: UniUniPreviewImageItemComponentSharedData, r: VueReactivity): Boolean = data.get_c(r)
        @JvmStatic
        fun isSlotShownNative(data: UniUniPreviewImageItemComponentSharedData, r: VueReactivity): Boolean = data.get_a(r)
        @JvmStatic
        fun isImageShownNative(data: UniUniPreviewImageItemComponentSharedData, r: VueReactivity): Boolean = data.get_c(r)

        /** The "a" block: a view holding the component in "b". */
        @JvmStatic
        fun createElementWithFallback(factory: () -> Any?, page: UniPage, data: UniUniPreviewImageItemComponentSharedData, r: VueReactivity): Any? {
            // The factory's view is made the insertion target before the component is created, so
            // the component from b goes inside this view.
            val result = (factory.invoke() as UniElement);
            setElementInsertionState(result, null);
            createElementComponentWithFallback(page, data.get_b(r));
            return result
        }

        @JvmStatic
        fun createNativeViewComponent(factory: () -> Any?, page: UniPage, data: UniUniPreviewImageItemComponentSharedData, r: VueReactivity): Any? {
            // Only the first native view is returned. get_b is read with the tracker, so a change
            // to b is tracked.
            val result = (factory.invoke() as Array<UniNativeBaseView>);
            val _base = result[0];
            createNativeViewComponentWithFallback(page, data.get_b(r));
            return _base
        }

        @JvmStatic
        fun wrapChildElement(factory: () -> Any?): UniElement {
            val result = (factory.invoke() as UniElement);
            // The result of childElement is not used. The holder view itself is returned as the
            // block's node.
            childElement(result);
            return result
        }

        @JvmStatic
        fun unwrapNativeView(factory: () -> Any?): UniNativeBaseView {
            // The factory returns the container and the image, and only the container at index 0
            // goes back to createNativeViewIf.
            val result = (factory.invoke() as Array<UniNativeBaseView>);
            val _base = result[0];
            val _image = result[1];
            return _base
        }

        // Reads always register the dependency; the image is only updated when forced or the prop changed.
        @JvmStatic
        fun applyNativeImageProps(data: UniUniPreviewImageItemComponentSharedData, image: UniNativeBaseView, r: VueReactivity, forceApply: Boolean): Any? {
            // Example: flag0 holds 8192 and forceApply is false. The mode is applied from n, and
            // the second branch only reads o to keep tracking it. The flag bits are not cleared
            // here.
            if (forceApply || (data.get_flag0() and 8192) != 0) {
                (image as UniNativeImageView).mode(data.get_n(r));
            } else {
                data.get_n(r);
            }
            if (forceApply || (data.get_flag0() and 16384) != 0) {
                (image as UniNativeImageView).src(data.get_o(r));
            } else {
                data.get_o(r);
            }
            // The effect's result carries no value, so Unit is returned.
            return Unit
        }
    }
}
