/*
 * Static helpers in four groups. Parcel readers take the header int already read for a field, get
 * the payload size through readSize and leave the parcel position at the field's end, with
 * readObjectHeader and checkOverread bracketing a whole object. javaTypeOf, typeOfProjection and
 * createParameterizedType call one another recursively to turn Kotlin reflection types into
 * java.lang.reflect Types. Other methods gate platform calls on the API level (edge effects,
 * permission and app-op checks, WebView provider, emoji set). Image helpers compute a decode
 * sample size and read WebP header dimensions, rethrowing stream errors unchecked through
 * sneakyThrow.
 */
package app.util.reflect;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.EdgeEffect;

import appops.AppOpsCompat;
import appops.AppOpsCompat29;

import branches.BranchErrors;

import kotlin.collections.CollectionsKt;

import conditions.ConditionEntries;
import conditions.ConditionLambda2;

import diagnostics.DiagnosticLog;

import edgeeffect.EdgeEffectApi31;
import edgeeffect.EdgeEffectLegacy;

import entries.CachedEntry;
import entries.EntryCache;

import errors.ErrorHelper;

import failures.ReflectionFailures;

import imagedata.DecodeRequest;

import imageformats.ImageFormats;

import imageoptions.EmptyFallbackBlock;
import imageoptions.LengthTrigger;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.jvm.JvmClassMappingKt;

import logging.LogUtil;
import logging.Logger;

import kotlin.ranges.IntProgression;
import kotlin.collections.IntIterator;

import reflectimpl.TypeImpl;
import reflectimpl.TypeParameterImpl;

import resources.ResourceManager;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import targets.MergeTarget;

import webview.WebViewApi28;

public abstract class CompatUtils {
	   /**
	    * Skips the field's payload by moving the position forward by its size, so an unknown field
	    * is ignored without parsing; the header int must already have been read and passed as i.
	    */
	   public static void skipUnknownField(Parcel parcel, int i) {
	        int size = readSize(parcel, i);
	        parcel.setDataPosition(parcel.dataPosition() + size);
	    }
	   
	   /**
	    * Returns the entry EntryCache holds for this class, falling back to
	    * ConditionEntries.create when there is none.
	    */
	   public static final CachedEntry toKClass(ConditionLambda2 javaClass) {
		      CachedEntry entry = (CachedEntry) EntryCache.CACHE.get(javaClass);
		      if (entry == null) {
		         return ConditionEntries.create(javaClass);
		      }
		      return entry;
		   }
	   
	   /**
	    * Reads the object's header int and size, then returns the absolute end position (start
	    * plus size) that callers pass to checkOverread once all fields are read.
	    */
	   public static int readObjectHeader(Parcel parcel) {
	        int readInt = parcel.readInt();
	        int readSize = readSize(parcel, readInt);
	        int dataPosition = parcel.dataPosition();
	        // Only the low 16 bits of the header are compared with the fixed object id; the upper
	        // bits carry the size.
	        if ((char) readInt != 0x4f45) {
	            throw new androidx.fragment.app.z_2("Expected object header. Got 0x" + Integer.toHexString(readInt), parcel);
	        }
	        int i = readSize + dataPosition;
	        // An end below start means start plus size overflowed int; an end beyond dataSize
	        // means the size runs past the parcel's data. Example: start 40, size 100, dataSize
	        // 120 gives end 140 and throws.
	        if (i < dataPosition || i > parcel.dataSize()) {
	            throw new androidx.fragment.app.z_2("Size read is invalid start=" + dataPosition + " end=" + i, parcel);
	        }
	        return i;
	    }
	   
	   /**
	    * Used by fixed-width readers; readBoolean and readInt pass 4, so a field whose header
	    * declares any other size throws before its value is read.
	    */
	   public static void validateSize(Parcel parcel, int i, int i2) {
	        int readSize = readSize(parcel, i);
	        if (readSize != i2) {
	            String hexString = Integer.toHexString(readSize);
	            throw new androidx.fragment.app.z_2("Expected size " + i2 + " got " + readSize + " (0x" + hexString + ")", parcel);
	        }
	    }
	   
	   /**
	    * Gives Class.getName for non-array classes and Type.toString for anything that is not a
	    * Class; arrays get a name built below.
	    */
	   public static final String typeToString(Type type) {
		      if (type instanceof Class) {
		         Class cls = (Class) type;
		         if (!cls.isArray()) {
		            return cls.getName();
		         }

		         // The sequence starts at the array type and steps with ComponentTypeStep; the
		         // name used is that of its last element, and the suffix count comes from a second
		         // walk over the same sequence.
		         Sequence sequence = SequencesKt.generateSequence(type, ComponentTypeStep.INSTANCE);
		         StringBuilder sb = new StringBuilder();
		         Iterator it = sequence.iterator();
		         if (!it.hasNext()) {
		            throw new NoSuchElementException("Sequence is empty.");
		         }

		         Object element = it.next();
		         while (it.hasNext()) {
		            element = it.next();
		         }

		         StringBuilder result = sb.append(((Class) element).getName());

		         // Count the array dimensions
		         int count = 0;
		         // Counts sequence elements; ++count wraps to negative only past Integer.MAX_VALUE
		         // steps, which is reported as overflow.
		         for (Iterator countIt = sequence.iterator(); countIt.hasNext();) {
		            countIt.next();
		            if (++count < 0) {
		               throw new ArithmeticException("Count overflow has happened.");
		            }
		         }

		         if (count < 0) {
		            String message = "Count 'n' must be non-negative, but was " + count + ".";
		            throw new IllegalArgumentException(message.toString());
		         }

		         String suffix;
		         // A count of 0 gives no suffix and 1 the literal "[]"; larger counts append "[]"
		         // count times, e.g. 3 gives "[][][]".
		         if (count != 0) {
		            int index = 1;
		            suffix = "[]";
		            if (count != 1) {
		               StringBuilder repeated = new StringBuilder(2 * count);
		               if (1 <= count) {
		                  while (true) {
		                     repeated.append((CharSequence) "[]");
		                     if (index == count) {
		                        break;
		                     }
		                     index++;
		                  }
		               }
		               suffix = repeated.toString();
		            }
		         } else {
		            suffix = "";
		         }

		         return result.append(suffix).toString();
		      } else {
		         return type.toString();
		      }
		   }
	   
	   /**
	    * Returns 0 when granted, -1 when the permission is denied or no package name can be found
	    * for this uid, and -2 when the permission is granted but its app op does not give mode 0.
	    */
	   public static int checkPermissionOp(Context context, String str) {
	        int myPid = android.os.Process.myPid();
	        int myUid = android.os.Process.myUid();
	        String packageName = context.getPackageName();
	        // A result of -1 from checkPermission means denied; any other value continues to the
	        // app-op check.
	        if (context.checkPermission(str, myPid, myUid) != -1) {
	            String op = AppOpsCompat.permissionToOp(str);
	            // A permission with no app op is granted on the permission check alone.
	            if (op != null) {
	                // Without a package name the first package registered for this uid stands in;
	                // none at all counts as denied.
	                if (packageName == null) {
	                    String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
	                    if (packagesForUid == null || packagesForUid.length <= 0) {
	                        return -1;
	                    }
	                    packageName = packagesForUid[0];
	                }
	                int myUid2 = android.os.Process.myUid();
	                String packageName2 = context.getPackageName();
	                int mode;
	                if (myUid2 == myUid && Objects.equals(packageName2, packageName)) {
	                    // On API 29+ the op is checked for the calling uid and, only if that gives
	                    // 0, again for this app's own uid and op package name; both must give 0.
	                    if (Build.VERSION.SDK_INT >= 29) {
	                        AppOpsManager appOpsManager = AppOpsCompat29.getAppOpsManager(context);
	                        mode = AppOpsCompat29.checkOp(appOpsManager, op, Binder.getCallingUid(), packageName);
	                        if (mode == 0) {
	                            mode = AppOpsCompat29.checkOp(appOpsManager, op, myUid, AppOpsCompat29.getOpPackageName(context));
	                        }
	                    } else {
	                        // Below API 29, and whenever the uid or package differ from this app's
	                        // own, the op is noted as a proxy op for the package instead of only
	                        // checked.
	                        mode = AppOpsCompat.noteProxyOp(AppOpsCompat.getSystemService(context, AppOpsManager.class), op, packageName);
	                    }
	                } else {
	                    mode = AppOpsCompat.noteProxyOp(AppOpsCompat.getSystemService(context, AppOpsManager.class), op, packageName);
	                }
	                if (mode != 0) {
	                    return -2;
	                }
	            }
	            return 0;
	        }
	        return -1;
	    }
	   
	   /**
	    * Compares each char, cut to its low 8 bits, with the byte at the same index; lengths must
	    * match first. Example: 'A' (65) matches byte 65, and an empty string matches an empty
	    * array.
	    */
	   public static boolean bytesMatchString(String str, byte[] bytes) {
		      if (bytes.length == str.length()) {
		         IntProgression indices = IntProgression.Companion.fromClosedRange(0, bytes.length - 1, 1);
		         // An IntProgression is not a Collection, so this normally goes straight to
		         // iteration; for length 0 the range 0..-1 is empty and the loop returns true at
		         // once.
		         if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
		            Iterator iterator = indices.iterator();
		            int index;
		            do {
		               IntIterator stepIterator = (IntIterator) iterator;
		               if (!stepIterator.hasNext()) {
		                  return true;
		               }
		               index = stepIterator.nextInt();
		            } while ((byte) str.charAt(index) == bytes[index]);
		            return false;
		         }
		         return true;
		      }
		      return false;
		   }

	   /**
	    * isBoxed picks the wrapper class for primitives (Integer rather than int), which type
	    * arguments need; type parameters become TypeVariableImpl and any other classifier is
	    * reported through ErrorHelper.
	    */
	   public static final Type javaTypeOf(ReflectTypeInfo type, boolean isBoxed) {
		      TypeImpl kt = (TypeImpl) type;
		      ReflectClassifier classifier = kt.getClassifier();
		      if (classifier instanceof TypeParameterImpl) {
		         return new TypeVariableImpl((TypeParameterImpl) classifier);
		      }
		      if (classifier instanceof ReflectClass) {
		         ReflectClass kClass = (ReflectClass) classifier;
		         Type javaType;
		         Class jClass;
		         if (isBoxed) {
		            jClass = JvmClassMappingKt.getJavaObjectType((kotlin.reflect.KClass) kClass);
		            javaType = jClass;
		         } else {
		            jClass = JvmClassMappingKt.getJavaClass((kotlin.reflect.KClass) kClass);
		            javaType = jClass;
		         }

		         List arguments = kt.getArguments();
		         // Types without arguments, and arrays of primitives, stay the plain Java class.
		         if (!arguments.isEmpty()) {
		            if (!jClass.isArray()) {
		               return createParameterizedType(jClass, arguments);
		            }
		            if (!jClass.getComponentType().isPrimitive()) {
		               // An object array must carry exactly one argument, its element projection;
		               // zero or several are reported through okhttp3.a_2.p.
		               TypeProjection projection = (TypeProjection) CollectionsKt.singleOrNull(arguments);
		               if (projection == null) {
		                  okhttp3.a_2.p(kt, "kotlin.Array must have exactly one type argument: ");
		                  return null;
		               }

		               Variance variance = projection.variance;
		               ReflectTypeInfo elementType = projection.type;
		               int mapped;
		               if (variance == null) {
		                  mapped = -1;
		               } else {
		                  mapped = VarianceMapping.$SwitchMap$reflection$Variance[variance.ordinal()];
		               }
		               // A mapped value of -1 (no variance, a star projection) or 1 keeps the
		               // erased array class; 2 or 3 converts the element type unboxed and wraps it
		               // in GenericArrayTypeImpl only when that element is not itself a plain
		               // Class, such as a type variable. Any other value reaches noBranchMatched.
		               if (mapped != -1 && mapped != 1) {
		                  if (mapped != 2 && mapped != 3) {
		                     BranchErrors.noBranchMatched();
		                     return null;
		                  }

		                  Type javaElementType = javaTypeOf(elementType, false);
		                  if (!(javaElementType instanceof Class)) {
		                     javaType = new GenericArrayTypeImpl(javaElementType);
		                  }
		               }
		            }
		         }

		         return javaType;
		      }

		      ErrorHelper.throwWithMessage(kt, "Unsupported type classifier: ");
		      return null;
		   }

	   /**
	    * On API 31+ the attributes reach the helper-built EdgeEffect; older versions build one
	    * from the context alone and ignore attributeSet.
	    */
	   public static EdgeEffect createEdgeEffect(Context context, AttributeSet attributeSet) {
	        if (Build.VERSION.SDK_INT >= 31) {
	            return EdgeEffectApi31.create(context, attributeSet);
	        }
	        return new EdgeEffect(context);
	    }
	   
	   /**
	    * Size 0 marks a null value and returns null with nothing read beyond the header. Otherwise
	    * the position is reset to start plus size after the creator runs, so bytes the creator
	    * left unread are skipped. readString and readTypedArray follow the same pattern.
	    */
	   public static Parcelable readParcelable(Parcel parcel, int i, Parcelable.Creator creator) {
	        int readSize = readSize(parcel, i);
	        int dataPosition = parcel.dataPosition();
	        if (readSize == 0) {
	            return null;
	        }
	        Object createFromParcel = creator.createFromParcel(parcel);
	        parcel.setDataPosition(dataPosition + readSize);
	        return (Parcelable) createFromParcel;
	    }
	   
	   /**
	    * Chooses the owner by nesting: none for a top-level class, the raw declaring class for a
	    * static nested class, and for an inner class a parameterized owner built recursively from
	    * the remaining arguments.
	    */
	   public static final ParameterizedTypeImpl createParameterizedType(Class cls, List list) {
		      Class declaringClass = cls.getDeclaringClass();
		      if (declaringClass == null) {
		         // collectionSizeOrDefault presizes the list to the argument count, or 10 when
		         // list is not a Collection.
		         ArrayList arguments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
		         Iterator iterator = list.iterator();
		         while (iterator.hasNext()) {
		            arguments.add(typeOfProjection((TypeProjection) iterator.next()));
		         }
		         return new ParameterizedTypeImpl(cls, null, arguments);
		      } else if (Modifier.isStatic(cls.getModifiers())) {
		         ArrayList arguments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
		         Iterator iterator = list.iterator();
		         while (iterator.hasNext()) {
		            arguments.add(typeOfProjection((TypeProjection) iterator.next()));
		         }
		         return new ParameterizedTypeImpl(cls, declaringClass, arguments);
		      } else {
		         // Arguments for an inner class list its own first, then the outer class's.
		         // Example: Outer<A>.Inner<B> with [B, A]: Inner declares one parameter, so [B]
		         // are its own and [A] build the Outer owner.
		         int length = cls.getTypeParameters().length;
		         ParameterizedTypeImpl ownerType = createParameterizedType(declaringClass, list.subList(length, list.size()));
		         Iterable ownArguments = list.subList(0, length);
		         ArrayList arguments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ownArguments, 10));
		         for (TypeProjection projection : (Iterable<TypeProjection>) ownArguments) {
		            arguments.add(typeOfProjection(projection));
		         }
		         return new ParameterizedTypeImpl(cls, ownerType, arguments);
		      }
		   }

	   public static String readString(Parcel parcel, int i) {
	        int readSize = readSize(parcel, i);
	        int dataPosition = parcel.dataPosition();
	        if (readSize == 0) {
	            return null;
	        }
	        String readString = parcel.readString();
	        parcel.setDataPosition(dataPosition + readSize);
	        return readString;
	    }
	   
	   public static Object[] readTypedArray(Parcel parcel, int i, Parcelable.Creator creator) {
	        int readSize = readSize(parcel, i);
	        int dataPosition = parcel.dataPosition();
	        if (readSize == 0) {
	            return null;
	        }
	        Object[] createTypedArray = parcel.createTypedArray(creator);
	        parcel.setDataPosition(dataPosition + readSize);
	        return createTypedArray;
	    }
	   
	   /**
	    * Returns the decode sample size: 1 when decodeParams is not valid, 0 on a failed check,
	    * otherwise at least 1, derived from the ratio of target to image size and then raised
	    * until the larger image side fits the maximum bitmap size.
	    */
	   public static final int calculateInSampleSize(
			    EmptyFallbackBlock requestedSize,
			    LengthTrigger sourceDimensions,
			    DecodeRequest decodeParams,
			    int maxQuality
			) {
			    // getClass() on these two arguments throws NullPointerException for null before
			    // any work.
			    requestedSize.getClass();
			    decodeParams.getClass();
			    
			    int sampleSize = 1;
			    if (!DecodeRequest.isValid(decodeParams)) {
			        return 1;
			    }
			    
			    if (DecodeRequest.isValid(decodeParams)) {
			        int nextSize = 2;
			        float scale;
			        // scale stays 1.0, meaning no downsampling from the ratio, unless target
			        // dimensions are present and positive and the image width and height are both
			        // nonzero.
			        if (sourceDimensions != null) {
			            int sourceWidth = sourceDimensions.width;
			            int sourceHeight = sourceDimensions.height;
			            if (sourceHeight > 0 && sourceWidth > 0) {
			                // parseMetaData precedes every read of a decodeParams field in this
			                // method; keep that pairing when adding reads.
			                decodeParams.parseMetaData();
			                if (decodeParams.width != 0) {
			                    decodeParams.parseMetaData();
			                    if (decodeParams.height != 0) {
			                        int degrees = requestedSize.rotation;
			                        int rotation;
			                        // A requested rotation of -1 means take the image's own
			                        // rotation from metadata, which must be 0, 90, 180 or 270; any
			                        // other requested value leaves rotation 0.
			                        if (degrees == -1) {
			                            decodeParams.parseMetaData();
			                            rotation = decodeParams.rotationAngle;
			                            if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
			                                DiagnosticLog.fail("Check failed.");
			                                return 0;
			                            }
			                        } else {
			                            rotation = 0;
			                        }
			                        
			                        // At 90 or 270 degrees the image width and height are swapped
			                        // before comparing with the target.
			                        boolean queryRotate = rotation == 90 || rotation == 270;
			                        int requestWidth;
			                        if (queryRotate) {
			                            decodeParams.parseMetaData();
			                            requestWidth = decodeParams.height;
			                        } else {
			                            decodeParams.parseMetaData();
			                            requestWidth = decodeParams.width;
			                        }
			                        int requestHeight;
			                        if (queryRotate) {
			                            decodeParams.parseMetaData();
			                            requestHeight = decodeParams.width;
			                        } else {
			                            decodeParams.parseMetaData();
			                            requestHeight = decodeParams.height;
			                        }
			                        
			                        float scaleWidth = (float) sourceWidth / requestWidth;
			                        float scaleHeight = (float) sourceHeight / requestHeight;
			                        // scale is the larger of the two target-to-image ratios.
			                        // Example: target 100x100, image 400x200 gives 0.25 and 0.5,
			                        // so scale is 0.5.
			                        if (scaleWidth < scaleHeight) {
			                            scale = scaleHeight;
			                        } else {
			                            scale = scaleWidth;
			                        }
			                        
			                        Object[] infoArray = new Object[] {
			                            sourceWidth,
			                            sourceHeight,
			                            requestWidth,
			                            requestHeight,
			                            scaleWidth,
			                            scaleHeight,
			                            scale
			                        };
			                        
			                        Logger.INSTANCE.getClass();
			                        if (LogUtil.isLoggable(2)) {
			                            LogUtil.log(2, "DownsampleUtil", String.format(null, "Downsample - Specified size: %dx%d, image size: %dx%d ratio: %.1f x %.1f, ratio: %.3f", infoArray));
			                        }
			                    } else {
			                        scale = 1.0F;
			                    }
			                } else {
			                    scale = 1.0F;
			                }
			            } else {
			                scale = 1.0F;
			            }
			        } else {
			            scale = 1.0F;
			        }
			        
			        decodeParams.parseMetaData();
			        // A scale above 2/3 leaves sampleSize 1. For JPEG the size stays a power of
			        // two: the loop stops at the first sampleSize whose next power n satisfies
			        // (4/3)/n <= scale. With scale 0.5, n = 4 gives 0.333, so sampleSize is 2.
			        if (decodeParams.imageFormat == ImageFormats.JPEG) {
			            // Powers of two only
			            if (!(scale > 0.6666667F)) {
			                double inverse;
			                do {
			                    sampleSize = nextSize;
			                    nextSize = sampleSize * 2;
			                    inverse = 1.0 / nextSize;
			                } while (!(0.33333334F * inverse + inverse <= scale));
			            }
			        } else if (!(scale > 0.6666667F)) {
			            while (true) {
			                double candidate = nextSize;
			                // Other formats allow any integer: the first n with 1/(3(n^2-n)) + 1/n
			                // <= scale gives sampleSize n - 1. With scale 0.5, n = 2 gives 0.667
			                // and n = 3 gives 0.389, so sampleSize is 2.
			                if (1.0 / (Math.pow(candidate, 2.0) - candidate) * 0.33333334F + 1.0 / candidate <= scale) {
			                    sampleSize = nextSize - 1;
			                    break;
			                }
			                nextSize++;
			            }
			        }
			        
			        decodeParams.parseMetaData();
			        int imageHeight = decodeParams.height;
			        decodeParams.parseMetaData();
			        // maxSize is the target's maxBitmapSize, or maxQuality when no target is
			        // given; the size grows (doubling for JPEG, else by one) while the larger side
			        // divided by it in integer division still exceeds maxSize. Example: JPEG 4000
			        // px wide, maxSize 2048, sampleSize 1: 4000 > 2048, so 2, and 2000 fits.
			        int divisor = Math.max(imageHeight, decodeParams.width);
			        float maxSize = sourceDimensions != null ? sourceDimensions.maxBitmapSize : maxQuality;
			        while (divisor / sampleSize > maxSize) {
			            decodeParams.parseMetaData();
			            if (decodeParams.imageFormat == ImageFormats.JPEG) {
			                sampleSize *= 2;
			                continue;
			            }
			            sampleSize++;
			        }
			        
			        return sampleSize;
			    }
			    DiagnosticLog.fail("Check failed.");
			    return 0;
			}
	   
	   /**
	    * Pass the end position returned by readObjectHeader; any position other than exactly that
	    * end throws, whether reading stopped short or went past it.
	    */
	   public static void checkOverread(Parcel parcel, int startPosition) {
		      int dataPosition = parcel.dataPosition();
		      if (dataPosition != startPosition) {
		         throw new androidx.fragment.app.z_2("Overread allowed size end=" + startPosition, parcel);
		      }
		   }

	   /**
	    * Returns the handler made by the provider's glue class, which is found through the class
	    * loader of the WebView implementation.
	    */
	   public static InvocationHandler createWebViewProviderHandler()
			    throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			    ClassLoader classLoader;
			    // API 28+ supplies the loader through the helper; older versions call WebView's
			    // static getFactory reflectively and use the factory's class loader.
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			        classLoader = WebViewApi28.getWebViewClassLoader();
			    } else {
			        try {
			            Method getFactoryMethod = WebView.class.getDeclaredMethod("getFactory");
			            getFactoryMethod.setAccessible(true);
			            Object factory = getFactoryMethod.invoke(null);
			            classLoader = factory.getClass().getClassLoader();
			        } catch (NoSuchMethodException e) {
			            ReflectionFailures.rethrow(e);
			            return null;
			        } catch (InvocationTargetException e) {
			            ReflectionFailures.rethrow(e);
			            return null;
			        } catch (IllegalAccessException e) {
			            ReflectionFailures.rethrow(e);
			            return null;
			        }
			    }
			    // Passing false defers static initialisation of the glue class until its static
			    // method is invoked below.
			    Class<?> reflectionClass = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, classLoader);
			    Method createProviderMethod = reflectionClass.getDeclaredMethod("createWebViewProviderFactory");
			    return (InvocationHandler) createProviderMethod.invoke(null);
			}
	   
	   /**
	    * Below API 31 no stretch distance is reported, so 0 is returned.
	    */
	   public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
	        if (Build.VERSION.SDK_INT >= 31) {
	            return EdgeEffectApi31.getDistance(edgeEffect);
	        }
	        return 0.0f;
	    }
	   
	   /**
	    * The future must already be done; a future that is not done is reported through
	    * DiagnosticLog.fail and gives null.
	    */
	   public static Object getFutureResult(Future future) throws ExecutionException {
		      if (future.isDone()) {
		         boolean wasInterrupted = false;

		         Object result;
		         try {
		            while(true) {
		               try {
		                  result = future.get();
		                  break;
		               } catch (InterruptedException e) {
		                  wasInterrupted = true;
		               }
		            }
		         } finally {
		            if (wasInterrupted) {
		               Thread.currentThread().interrupt();
		            }

		         }

		         return result;
		      } else {
		         DiagnosticLog.fail(com.bumptech.glide.c_2.B("Future was expected to be done: %s", future));
		         return null;
		      }
		   }
	   
	   /**
	    * Delegates to the ResourceManager instance returned by get().
	    */
	   public static Drawable getDrawable(Context context, int i) {
	        return ResourceManager.get().getDrawable(context, i);
	    }
	   
	   /**
	    * Calls the platform's EmojiConsistency.getEmojiConsistencySet reflectively; a missing
	    * class or method, any other throwable, a null result or any element that is not an int[]
	    * gives an empty set, otherwise the returned set itself.
	    */
	   public static Set getEmojiConsistencySet() {
	        try {
	            Object invoke = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", new Class[0]).invoke(null, new Object[0]);
	            if (invoke == null) {
	                return Collections.emptySet();
	            }
	            Set<Object> set = (Set) invoke;
	            for (Object obj : set) {
	                if (!(obj instanceof int[])) {
	                    return Collections.emptySet();
	                }
	            }
	            return set;
	        } catch (Throwable unused) {
	            return Collections.emptySet();
	        }
	        
	    }
	   
	   /**
	    * Reads and discards four single bytes without checking for end of stream; any throwable,
	    * IOException included, is rethrown unchecked through sneakyThrow.
	    */
	   public static void skipFourBytes(InputStream inputStream) {
		      try {
		         inputStream.read();
		         inputStream.read();
		         inputStream.read();
		         inputStream.read();
		      } catch (Throwable e) {
		         throw sneakyThrow(e);
		      }

		   }
	   
	   /**
	    * Null variance becomes the shared STAR wildcard. Arguments are converted boxed because
	    * Java type arguments cannot be primitive. Ordinal 0 uses the type directly; ordinals 1 and
	    * 2 wrap it in WildcardTypeImpl as the second and first constructor argument respectively.
	    */
	   public static final Type typeOfProjection(TypeProjection projection) {
		      Variance variance = projection.variance;
		      if (variance == null) {
		         return WildcardTypeImpl.STAR;
		      }
		      ReflectTypeInfo type = projection.type;
		      int ordinal = variance.ordinal();
		      if (ordinal != 0) {
		         if (ordinal != 1) {
		            if (ordinal == 2) {
		               return new WildcardTypeImpl(javaTypeOf(type, true), null);
		            }
		            BranchErrors.noBranchMatched();
		            return null;
		         }
		         return new WildcardTypeImpl(null, javaTypeOf(type, true));
		      }
		      return javaTypeOf(type, true);
		   }
	   
	   /**
	    * After skipping 7 bytes, three bytes must match a fixed signature or null is returned;
	    * width and height then follow as two little-endian 16-bit values. Example: bytes 0x90 0x01
	    * give 0x0190 = 400.
	    */
	   public static kotlin.Pair readWebpDimensions(InputStream inputStream) {
		      try {
		         inputStream.skip(7L);
		         int third = inputStream.read() & 255;
		         int fourth = inputStream.read() & 255;
		         int fifth = inputStream.read() & 255;
		         if (third == 157 && fourth == 1 && fifth == 42) {
		            int firstByte = inputStream.read() & 255;
		            int secondByte = inputStream.read() & 255;
		            int width = secondByte << 8 | firstByte;
		            int thirdByte = inputStream.read() & 255;
		            int fourthByte = inputStream.read() & 255;
		            int height = fourthByte << 8 | thirdByte;
		            return new kotlin.Pair(width, height);
		         } else {
		            return null;
		         }
		      } catch (Throwable e) {
		         throw sneakyThrow(e);
		      }
		   }
	   
	   /**
	    * After skipFourBytes a marker byte must equal 47, else null. The next four bytes pack a
	    * 14-bit width (byte0 plus low 6 bits of byte1) and a height (top 2 bits of byte1, byte2
	    * shifted by 2, low 4 bits of byte3 shifted by 10); 1 is added to each. Example: 0x3F 0x40
	    * 0x31 0x00 give 64 x 198.
	    */
	   public static kotlin.Pair readWebpVp8xDimensions(InputStream inputStream) {
		      try {
		         skipFourBytes(inputStream);
		         int flags = inputStream.read() & 255;
		         if (flags != 47) {
		            return null;
		         }

		         int bigEndianWidthLsb = inputStream.read() & 255;
		         int leByteWidthMsbAndBigEndianHeightLsb = inputStream.read();
		         int byteBigEndianWidthMsb = inputStream.read() & 255;
		         int bigEndianHeightMsbAndLeWidthMsb = inputStream.read();
		         int width = (leByteWidthMsbAndBigEndianHeightLsb & 63) << 8 | bigEndianWidthLsb;
		         int height = (bigEndianHeightMsbAndLeWidthMsb & 15) << 10 | byteBigEndianWidthMsb << 2 | (leByteWidthMsbAndBigEndianHeightLsb & 192) >> 6;
		         return new kotlin.Pair(width + 1, height + 1);
		      } catch (Throwable e) {
		         throw sneakyThrow(e);
		      }
		   }
	   
	   /**
	    * Returns the distance the edge effect consumed: on API 31+ as the platform reports it,
	    * below that the whole deltaDistance after a plain onPull.
	    */
	   public static float setEdgeEffectPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
	        if (Build.VERSION.SDK_INT >= 31) {
	            return EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement);
	        }
	        EdgeEffectLegacy.onPull(edgeEffect, deltaDistance, displacement);
	        return deltaDistance;
	    }
	   
	   public static boolean readBoolean(Parcel parcel, int i) {
	        validateSize(parcel, i, 4);
	        return parcel.readInt() != 0;
	    }
	   
	   public static int readInt(Parcel parcel, int i) {
	        validateSize(parcel, i, 4);
	        return parcel.readInt();
	    }
	   
	   /**
	    * Decodes the size part of a field header: when the upper 16 bits are not all ones they are
	    * the size (0x00080003 gives 8); 0xFFFF in the upper half means the real size follows as
	    * the next int in the parcel.
	    */
	   public static int readSize(Parcel parcel, int i) {
	        if ((i & 0xFFFF0000) != -65536) {
	            return (char) (i >> 16);
	        }
	        return parcel.readInt();
	    }

	   /**
	    * With thiz null: null dirs give null, one dir returns the map's entry itself, several
	    * merge into a new MergeTarget. With thiz set, each named entry is merged into thiz and
	    * thiz is returned. Empty dirs return thiz unchanged, null included.
	    */
	   public static MergeTarget mergeTargets(MergeTarget thiz, String[] dirs, Map targets) {
		      if (thiz == null) {
		         if (dirs == null) {
		            return null;
		         }
		         if (dirs.length == 1) {
		            return (MergeTarget) targets.get(dirs[0]);
		         }
		         if (dirs.length > 1) {
		            MergeTarget ret = new MergeTarget();
		            for (String dir : dirs) {
		               ret.merge((MergeTarget) targets.get(dir));
		            }
		            return ret;
		         }
		      } else {
		         if (dirs != null && dirs.length == 1) {
		            thiz.merge((MergeTarget) targets.get(dirs[0]));
		            return thiz;
		         }
		         if (dirs != null && dirs.length > 1) {
		            for (String dir : dirs) {
		               thiz.merge((MergeTarget) targets.get(dir));
		            }
		         }
		      }

		      return thiz;
		   }
	   
	   public abstract void reset();

	   // Rethrows a checked exception without declaring it
	   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	        // The cast to T is erased, so the throwable is rethrown unchanged; the
	        // RuntimeException return type only lets callers write throw sneakyThrow(e) as a
	        // terminating statement.
	        throw (T) thrown;
	    }
}
