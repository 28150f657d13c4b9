/*
 * Combines many unrelated callbacks in one object. The kind chosen at construction decides what a
 * call does, and target holds the single object that behaviour reads or forwards to. Callers reach
 * it through whichever implemented interface they hold. Methods that branch on kind cast target to
 * the type that kind expects, so a mismatched pair only fails with ClassCastException when the
 * call is made. The work covers a gzipped JSON log upload, sample-position conversion, IME content
 * commits, a database cleanup transaction, player-listener notifications and result forwarding.
 */
package app.dispatch3;

import adapter.SeiConsumer;
import adapter.SelectorFunction;
import adapter.StreamInfo;
import app.adapter.TaggedDelegate;
import adapter.TimeConverter;

import analytics.EventStamp;
import analytics.MetricsListener;

import app.audio.DispatchTask;

import android.content.ClipData;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import backend.UploadBackend;

import kotlin.jvm.functions.Function2;

import captions.CaptionReader;

import codec.EncoderHolder;

import content.ContentInfoImpl;

import encoding.EncodingFailure;

import functional.ValueConsumer;

import input.ContentInfo;

import io.dcloud.uniappxv.jd_2;
import io.dcloud.uniappxv.kd_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.EncoderConfig;
import json.JsonWriterContext;

import listeners.ResultReceiver;

import logging.LogHelper;

import media.MediaInfo;
import media.MetadataBlock;
import media.PlaybackError;
import media.PlaybackUpdate;
import media.PlayerListener;

import model.LogBatch;
import model.LogResponse;

import playback.FrameCounters;
import playback.IdProvider;

import player.PlayerCore;
import player.UpdateListener;

import protocol.CodecCallback;
import protocol.StateConsumer;
import protocol.StateUpdate;

import reader.RootFactory;

import results.TaskResult;

import runtime.TransportTarget;

import scheduling.UploadScheduler;

import source.BooleanHolder;
import source.LoadData;

import store.EventStore;

import sync.GuardedSection;

import text.CueSet;

import transport.HttpResult;

import upload.UploadTask;

import util.EventHandler;
import util.MathUtil;
import util.ReactiveConditionSupplier;
import util.TrackSink;

import uts.sdk.modules.mindwayVivoPush.VivoPushNative;

import view.ContentBuilder;
import view.ContentBuilderImpl;
import view.InsetsListener;
import view.InsetsState;
import view.ViewHelper;

import widget.EditorView;

// Multi-purpose callback; kind selects which behaviour a call performs.
public final class TaskDispatcher implements InsetsListener, TimeConverter, UpdateListener, ValueConsumer, ReactiveConditionSupplier, EventHandler, GuardedSection {
   /**
    * Read by the switch statements. A kind that a switch does not list takes that switch's default
    * branch: in invoke the default does nothing, but in accept, dispatchEvents and execute it
    * performs a real action.
    */
   public final int kind;
   public final Object target;

   public TaskDispatcher(EventStamp eventTime, Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   public TaskDispatcher(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Kind is fixed at 15, which invoke does not list, so invoke on this instance does nothing.
    * Only target is kept.
    */
   public TaskDispatcher(EventStamp eventTime, Object target, long time) {
      this.kind = 15;
      this.target = target;
   }

   /**
    * Kind is fixed at 14 and only loadData is kept; invoke copies its data type onto a
    * MetricsListener.
    */
   public TaskDispatcher(EventStamp eventTime, BooleanHolder loadInfo, LoadData loadData, IOException error, boolean canceled) {
      this.kind = 14;
      this.target = loadData;
   }

   @Override
   public void onUpdate(PlaybackUpdate update) {
      // target is a TaggedDelegate that wraps the PlayerCore. The update is not applied here: it
      // is posted to the core's executor as DispatchTask kind 18 and runs there after this method
      // returns.
      PlayerCore core = (PlayerCore)((TaggedDelegate)this.target).target;
      core.executor.execute(new DispatchTask(18, core, update));
   }

   @Override
   public void accept(Object value) {
      // Kind 18 sends the value as a StateUpdate to a StateConsumer. Every other kind sends it as
      // a TaskResult to a ResultReceiver.
      switch (this.kind) {
         case 18:
            StateConsumer consumer = (StateConsumer)this.target;
            consumer.apply((StateUpdate)value);
            break;
         default:
            ResultReceiver receiver = (ResultReceiver)this.target;
            receiver.onResult((TaskResult)value);
      }
   }

   /**
    * Posts request.payload as gzip-compressed JSON to request.url and turns the reply into an
    * HttpResult. A connection failure while writing gives 500, an encoding failure gives 400, and
    * a 301, 302 or 307 carries the Location URL. Any other non-200 status is returned as is, and a
    * 200 carries the wait the server asks for before the next request.
    */
   public HttpResult sendUploadRequest(CodecCallback request) throws IOException {
      try {
         UploadBackend backend = (UploadBackend)this.target;
         URL url = (URL)request.url;
         String tag = LogHelper.tag("CctTransportBackend");
         if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
         }

         HttpURLConnection connection = (HttpURLConnection)url.openConnection();
         // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
         // backend.
         connection.setConnectTimeout(30000);
         connection.setReadTimeout(backend.readTimeout);
         connection.setDoOutput(true);
         // Redirects are not followed automatically; the 3xx branch below returns the Location URL
         // to the caller instead.
         connection.setInstanceFollowRedirects(false);
         connection.setRequestMethod("POST");
         connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
         // These headers must match the body, which is gzipped JSON. The reply may be gzipped too,
         // and the read path decompresses it only when the response says it is.
         connection.setRequestProperty("Content-Encoding", "gzip");
         connection.setRequestProperty("Content-Type", "application/json");
         connection.setRequestProperty("Accept-Encoding", "gzip");
         String apiKey = (String)request.apiKey;
         // The key header is added only when the request carries a key.
         if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
         }

         // The resources close in reverse order, so the gzip stream writes its trailer before the
         // connection stream closes and before the response is read.
         try (OutputStream outputStream = connection.getOutputStream();
              OutputStream stream = new GZIPOutputStream(outputStream)) {
            EncoderHolder encoder = backend.encoder;
            LogBatch batch = (LogBatch)request.payload;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
            EncoderConfig config = (EncoderConfig)encoder.config;
            JsonWriterContext context = new JsonWriterContext(writer, config.objectEncoders, config.valueEncoders, config.defaultEncoder, config.ignoreNullValues);
            context.add(batch);
            context.complete();
            // Flushing moves the buffered JSON into the gzip stream before it closes; without this
            // the body could be cut short.
            context.writer.flush();
         } catch (ConnectException | UnknownHostException e) {
            LogHelper.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new HttpResult(500, null, 0L);
         } catch (EncodingFailure | IOException e) {
            LogHelper.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new HttpResult(400, null, 0L);
         }

         // Blocks until the server replies or the read timeout expires.
         int responseCode = connection.getResponseCode();
         String statusTag = LogHelper.tag("CctTransportBackend");
         if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
         }

         LogHelper.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
         LogHelper.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
         // Redirect codes are checked first; for example, a 302 returns (302, Location URL, 0).
         if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
               // Non-200, non-redirect codes such as 429 or 503 return with no URL and zero wait.
               return new HttpResult(responseCode, null, 0L);
            }

            try (InputStream inputStream = connection.getInputStream();
                 InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
               // Only nextRequestWaitMillis is kept from the parsed LogResponse.
               long waitMillis = LogResponse.parse(new BufferedReader(new InputStreamReader(stream))).nextRequestWaitMillis;
               return new HttpResult(responseCode, null, waitMillis);
            }
         } else {
            String location = connection.getHeaderField("Location");
            return new HttpResult(responseCode, new URL(location), 0L);
         }
      } catch (Throwable thrown) {
         // Rethrows any Throwable, checked or not, without wrapping, so callers see the original
         // exception.
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * Passes the time and output to SeiConsumer together with target's outputs list. Kind 3 calls
    * consume on a RootFactory, kind 4 calls consumeUserData on a RootFactory, and any other kind
    * calls consume on a CaptionReader.
    */
   public void dispatchEvents(long time, TrackSink output) {
      switch (this.kind) {
         case 3:
            SeiConsumer.consume(time, output, ((RootFactory)this.target).outputs);
            break;
         case 4:
            SeiConsumer.consumeUserData(time, output, ((RootFactory)this.target).outputs);
            break;
         default:
            SeiConsumer.consume(time, output, ((CaptionReader)this.target).outputs);
      }

   }

   @Override
   public long nextCallTime(long time) {
      StreamInfo info = (StreamInfo)this.target;
      // Converts time to a sample index, treating time as microseconds as the 1000000 divisor
      // implies, and clamps it to [0, totalSamples - 1]. For example, sampleRate 48000 and time
      // 250000 give 12000, and with totalSamples 10000 this is clamped to 9999.
      return MathUtil.constrain(info.sampleRate * time / 1000000L, 0L, info.totalSamples - 1L);
   }

   /**
    * Commits IME content to the EditorView. It may first grant read access and put the content
    * info into the extras, then builds ClipData from the content's description and URI. It returns
    * true only when the editor's receive-content call returns null, meaning nothing is left
    * unconsumed.
    */
   public boolean commitContent(ContentInfo info, int flags, Bundle extras) {
      EditorView editor = (EditorView)this.target;
      int sdk = Build.VERSION.SDK_INT;
      // Bit 1 asks for a temporary read permission on the content URI.
      if (sdk >= 25 && (flags & 1) != 0) {
         try {
            ((ContentInfoImpl)info.impl).requestPermission();
         } catch (Exception e) {
            Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
            // If the permission cannot be granted, the content is not inserted at all.
            return false;
         }

         Parcelable parcelable = (Parcelable)((ContentInfoImpl)info.impl).unwrap();
         Bundle copy;
         if (extras == null) {
            copy = new Bundle();
         } else {
            // The caller's extras are copied rather than changed before the content info is added.
            copy = new Bundle(extras);
         }

         copy.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
         extras = copy;
      }

      ContentInfoImpl content = (ContentInfoImpl)info.impl;
      ClipData clip = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
      ContentBuilder builder;
      // Source 2 marks content coming from the input method.
      if (sdk >= 31) {
         // On API 31 and above a TaggedDelegate builder is used; older versions set the clip and
         // source fields of ContentBuilderImpl directly. Both get the same link URI and extras
         // next.
         builder = new TaggedDelegate(clip, 2);
      } else {
         ContentBuilderImpl fallback = new ContentBuilderImpl();
         builder = fallback;
         fallback.clip = clip;
         fallback.source = 2;
      }

      builder.setLinkUri(content.getLinkUri());
      builder.setExtras(extras);
      return ViewHelper.performReceiveContent(editor, builder.build()) == null;
   }

   @Override
   public Object execute() {
      // Kind 26 clears dropped-event records and stamps the metrics upload time; any other kind
      // reschedules each transport target the store returns.
      switch (this.kind) {
         case 26: {
            EventStore store = (EventStore)((UploadScheduler)this.target).store;
            SQLiteDatabase database = store.getDatabase();
            // Both statements run in one transaction. endTransaction in finally commits only if
            // setTransactionSuccessful was reached, so if either statement fails, neither the
            // table nor the timestamp changes.
            database.beginTransaction();
            try {
               database.compileStatement("DELETE FROM log_event_dropped").execute();
               database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
            }
            return null;
         }
         default: {
            UploadTask task = (UploadTask)this.target;
            // Each target returned by the query with selector 3 is passed to schedule with 1 and
            // false; an empty result schedules nothing.
            for (TransportTarget context : (Iterable<TransportTarget>)((EventStore)task.store).query(new SelectorFunction(3))) {
               ((CodecCallback)task.scheduler).schedule(context, 1, false);
            }
            return null;
         }
      }
   }

   @Override
   public InsetsState onApplyInsets(View view, InsetsState insets) {
      return kd_2.a((jd_2)this.target, view, insets);
   }

   @Override
   public void invoke(Object listener) {
      // Applies target to one listener. Kinds 6 to 10 call a PlayerListener method, 12 to 14 write
      // fields on a MetricsListener, and any other kind, including 11 and 15, does nothing.
      switch (this.kind) {
         case 6: {
            MediaInfo info = (MediaInfo)this.target;
            ((PlayerListener)listener).onMediaMetadataChanged(info);
            break;
         }
         case 7: {
            CueSet cues = (CueSet)this.target;
            ((PlayerListener)listener).onCues(cues);
            break;
         }
         case 8: {
            IdProvider provider = (IdProvider)this.target;
            ((PlayerListener)listener).onMediaMetadataChanged(provider.player.mediaMetadata);
            break;
         }
         case 9: {
            MetadataBlock metadata = (MetadataBlock)this.target;
            ((PlayerListener)listener).onMetadata(metadata);
            break;
         }
         case 10: {
            List cues = (List)this.target;
            ((PlayerListener)listener).onCues(cues);
            break;
         }
         case 12: {
            PlaybackError error = (PlaybackError)this.target;
            ((MetricsListener)listener).pendingError = error;
            break;
         }
         case 13: {
            FrameCounters counters = (FrameCounters)this.target;
            MetricsListener metrics = (MetricsListener)listener;
            // Counts add up across calls: adding 3 dropped and 120 rendered to 2 and 100 gives 5
            // and 220.
            metrics.droppedFrames += counters.droppedBuffers;
            metrics.playedFrames += counters.renderedBuffers;
            break;
         }
         case 14: {
            LoadData loadData = (LoadData)this.target;
            MetricsListener metrics = (MetricsListener)listener;
            metrics.ioErrorType = loadData.dataType;
            break;
         }
         default:
            break;
      }
   }

   @Override
   public void onResult(int value) {
      VivoPushNative.notifyResult((Function2)this.target, value);
   }

   /**
    * Casting to the inferred type parameter lets a checked Throwable leave as if it were
    * unchecked. No value is ever returned; the throw at the call site only satisfies the
    * compiler's flow analysis.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
