package io.dcloud.uniapp.extapi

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

/**
 * The Kotlin element tree and the native view tree follow the same layout: a root view holding an
 * image and a view. A change to one render must be matched in the other.
 */
class UniUniPreviewImageItemComponentSharedData: UniSharedDataComponent {
    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {
    }
    private val _filename: String = "uni_modules/uni-previewImage/components/uni-previewImageItem/uni-previewImageItem.uvue";
    var a: Boolean = false;
    var b: UniSharedDataComponent? = null;
    var c: Boolean = false;
    var n: Int = 0;
    var o: String = "";
    override fun get_filename(): String {
        return this._filename;
    }
    override fun _renderKotlinElement(): Any {
        
        val _page = get_page();
        val _ownerTracker = _elementVueReactivity;
                val _slotComponentTracker = { page: UniPage ->
                    page.createViewElement(false)
                };
        val _prevSlotComponentTracker = { page: UniPage ->
            val _element = page.createViewElement(false);
            _element.appendChild(page.createImageElement(false));
            _element
        };
                val _slotRender = { page: UniPage ->
                    val flattenresult = if (this.get_flatten() != 0) {
                        // With a flatten value of 0 the root is not flattened, with 1 it is, and
                        // with any other value it is not.
                        this.get_flatten() == 1;
                        } else {
                            false;
                            };
                    val _element = page.createViewElement(flattenresult);
                    _element.appendChild(page.createImageElement(false));
                    _element.appendChild(page.createViewElement(false));
                    _element
                };
                val _prevSlot = elementFactory(_page, _slotComponentTracker);
        val _nextSlot = elementFactory(_page, _prevSlotComponentTracker);
                val onIsChromeClientKotlin = true;
        val _onRef = _slotRender;
        val _param = _onRef;
        val _elementFactory = elementFactory(_page, _param, onIsChromeClientKotlin);
        val _elementRoot = (_elementFactory.invoke() as UniElement);
        nextElement(childElement(_elementRoot));
        setElementInsertionState(_elementRoot, null);
        val _slotElementFactory = {
            val result = (_prevSlot.invoke() as UniElement);
            setElementInsertionState(result, null);
            createElementComponentWithFallback(_page, this.get_b(_ownerTracker));
            result
        };
        // The condition is read through the tracker, so a change to a re-evaluates whether this
        // block exists.
        createElementIf(_page, { this.get_a(_ownerTracker) }, _slotElementFactory);
        // Without this reset, content for c would be inserted relative to the element created for
        // a.
        setElementInsertionState(_elementRoot, null);
        createElementIf(_page, { this.get_c(_ownerTracker) }, {
            val result = (_nextSlot.invoke() as UniElement);
            childElement(result);
            result
        });
        return _elementRoot;
    }
    override fun _renderNativeView(): Any {
        
        val _page = get_page();
        val _ownerTracker = _nativeViewVueReactivity;
                val _slotComponentTracker = { page: UniPage ->
                    arrayOf(page.createNativeView(false))
                };
        val _prevSlotComponentTracker = { page: UniPage ->
            val _element = page.createNativeView(false);
            _element.position(1);
            val _element_ = page.createNativeImageView(false);
            _element_.src("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAJAAAACQCAMAAADQmBKKAAAAilBMVEUAAAD////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////2N2iNAAAALXRSTlMAf/kN/BOp7IxPBsMz9NzMRi0h4L7Q5pFjnhfVmIN3WUo6W6NUPrVtJ0yhcR84ApfrAAADTElEQVR42u3b3XaiMBSG4V1CABFBhFr/f1q1Tmf2/d/eHJoYrNJvu1a6Vp7zzrwthAAJFARBEARBEARBEPxmqtiuk3bZTJmnzbJN1ttC0SNeSJ76k71yhyrbqbs9LF4zG8Z8U9TO1Pc9wkG7JOI7Rh/jb3pkg96X/JBqcKtHNGhW8sOW284eyaD9K/cyrN0ewSA9557iTDk9YkGDlH+gOVo9ckH5G/9MvHF7mGCTin/spK978KAiZUA5sXvwoPGIO8XVfDM4TxZEi0k92HzdGoTTwuzBg7ZR5//yNlDOQDysUu4wOlo9DPbE7Ihuzg354RSzI2a5oHHk/sLZgr5xnrs/IhdUjNyrnb47KJOnBU3SrvngvnH5nKC8Ylv0iVxJ8aDrf7Us6GGHVD5owLZW9TrcpXSQTtmS5NTLohIOmrNlRX2pRjRoz5aEenth0SB7ampzrAcPmtnjS4E9eJA1RqIC7MGD3tn0ifbgQUtrvkB78KCddcBqtAcPStiQoT14kIrM+x8t28PomM/gHjxoaJ5BC7QHD1IxX3zAPXjQHzaM4R48KDOfd8R7GJtX38R7GDuFBnAPHlTwRazFexiaWCvywNoImpMHzIlsQx4YWue0B8xRX5MHGiNoQh5IjSBNHoiMoJw84F2Qd4fMu5Pau2Hv3YXRu6nDu8nVu9sP5wYNpmNz4MK3sLiD9dQA3+TjVnxxIvgxCDflixeSfVCEX+4cCX2Ulr2wpUT4ywbQv8i+sOGvY0AZO6MWfWEF0SPziOX4UecMHfPOVQR/6QmoYzacyQC/FoYHCLdkwV+c97dh045M+NJCf3UE/KnhxReXbhi46qPLU668ZeAMghfwXAkDo1V+iZO+2LImBL4InCdsKXMC4MvkumVLfCQAvpGgKNm2IQC81YI+I7adCABvRqmHfKXRBAC36+gs4ivpmQDYhqbFeuT+yJ4AyJYvOnZtJo6AORXZFKfGqyl3GDn5z942qCf14O/qNeZOKXS85DdWNjUB5LeetppA+OZc4AHh6duXkdNZfoM3rxQBxLfAV8j0Lv+RQHkggPxnFDMCSH9oEid7Akh/inOaaQKIfqwUV28HRTD8c660aYYf6/e9oiAIgiAIgiAIguAX+w9i21DdU9TtnwAAAABJRU5ErkJggg==");
            _element_.mode(1);
            arrayOf<UniNativeBaseView>(_element, _element_)
        };
                val _slotRender = { page: UniPage ->
                    val flattenresult = if (this.get_flatten() != 0) {
                        this.get_flatten() == 1;
                        } else {
                            false;
                            };
                    val _element = page.createNativeView(flattenresult);
                    val _element_ = page.createNativeImageView(false);
                    val _element__ = page.createNativeView(false);
                    arrayOf<UniNativeBaseView>(_element, _element_, _element__)
                };
                val _prevSlot = nativeViewFactory(_page, _slotComponentTracker);
        val _nextSlot = nativeViewFactory(_page, _prevSlotComponentTracker);
                val onIsChromeClientKotlin = true;
        val _onRef = _slotRender;
        val _param = _onRef;
        val _elementFactory = nativeViewFactory(_page, _param, onIsChromeClientKotlin);
        // The indices below follow the order of the array built in _slotRender: root, image, then
        // view. Reordering that array shifts them.
        val _elementRoot = _elementFactory.invoke() as Array<UniNativeBaseView>;
        val _bestElement = _elementRoot[0];
        val _recyclableNode = _elementRoot[1];
        val _errorTrackerElement = _elementRoot[2];
        // Reads always register the dependency; the image is only updated when forced or the prop changed.
        val _effectName: (Boolean) -> Unit = { forceApply ->
            if (forceApply || (this.get_flag0() and 8192) != 0) {
                (_recyclableNode as UniNativeImageView).mode(this.get_n(_ownerTracker));
            } else {
                // The value is read even when it is not applied, so n stays a tracked dependency
                // and later changes run this effect again.
                this.get_n(_ownerTracker);
            }
            if (forceApply || (this.get_flag0() and 16384) != 0) {
                (_recyclableNode as UniNativeImageView).src(this.get_o(_ownerTracker));
            } else {
                // Same as above, for o.
                this.get_o(_ownerTracker);
            }
        };
        renderNativeViewEffect(_effectName);
        val _aElementFactory = {
            val result = (_prevSlot.invoke() as Array<UniNativeBaseView>);
            val _base = result[0];
            createNativeViewComponentWithFallback(_page, this.get_b(_ownerTracker));
            _base
        };
        createNativeViewIf(_page, { this.get_a(_ownerTracker) }, _aElementFactory);
        createNativeViewIf(_page, { this.get_c(_ownerTracker) }, {
            val result = (_nextSlot.invoke() as Array<UniNativeBaseView>);
            val _base = result[0];
            val _image = result[1];
            _base
        });
        // Only the root view is returned; the image and the view from the array are not returned
        // here.
        return _bestElement;
    }
    override fun _setData(key: String, value: Any?) {
        // Keys not listed here are ignored. Each known key stores the value, queues jobs for it,
        // then sets its own bit in flag0 (a=1, b=2, c=4, n=8192, o=16384). The render effect tests
        // the bits for n and o, so these constants must match there.
        when(key){
                 "a" ->{
                     // The cast throws if the value is null or not a Boolean; only b accepts null.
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
                     // The cast throws if the value is null or not an Int.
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
    fun get_a(trackReactivity: VueReactivity): Boolean {
        // Tracking is recorded before the value is returned, so every caller that reads through a
        // tracker depends on this key.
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
}
