// Stand-in for libcmarkhtml: parses markdown with Debian's libcmark-gfm (table and tasklist extensions) into a JSON node tree.
// link: -lcmark-gfm-extensions -lcmark-gfm
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <cmark-gfm.h>
#include <cmark-gfm-extension_api.h>
#include <cmark-gfm-core-extensions.h>

/* Raw HTML is not passed on: its literal becomes the marker that the reader skips. */
static const char RAW_HTML_OMITTED[] = "<!-- raw HTML omitted -->";

typedef struct {
    char *data;
    size_t len, cap;
} buf_t;

static void put(buf_t *b, const char *s, size_t n) {
    if (b->len + n + 1 > b->cap) {
        while (b->len + n + 1 > b->cap) b->cap = b->cap ? b->cap * 2 : 4096;
        b->data = realloc(b->data, b->cap);
    }
    memcpy(b->data + b->len, s, n);
    b->len += n;
}

static void puts_(buf_t *b, const char *s) { put(b, s, strlen(s)); }

static void put_str(buf_t *b, const char *s) {
    put(b, "\"", 1);
    for (const unsigned char *p = (const unsigned char *) s; *p; p++) {
        char esc[8];
        if (*p == '"' || *p == '\\') {
            esc[0] = '\\'; esc[1] = (char) *p;
            put(b, esc, 2);
        } else if (*p < 0x20) {
            snprintf(esc, sizeof esc, "\\u%04x", *p);
            put(b, esc, 6);
        } else {
            put(b, (const char *) p, 1);
        }
    }
    put(b, "\"", 1);
}

static void put_field_str(buf_t *b, const char *key, const char *value) {
    put(b, ",", 1);
    put_str(b, key);
    put(b, ":", 1);
    put_str(b, value ? value : "");
}

static void put_field_int(buf_t *b, const char *key, int value) {
    char num[32];
    snprintf(num, sizeof num, ",\"%s\":%d", key, value);
    puts_(b, num);
}

static void put_field_bool(buf_t *b, const char *key, int value) {
    put(b, ",", 1);
    put_str(b, key);
    puts_(b, value ? ":true" : ":false");
}

/* Writes the node's own fields, without closing the object. */
static void open_node(buf_t *b, cmark_node *node) {
    cmark_node_type type = cmark_node_get_type(node);
    const char *type_string = cmark_node_get_type_string(node);
    /* The table extension names header rows table_header; a row is sent as table_row with its header flag. */
    int is_row = strcmp(type_string, "table_row") == 0 || strcmp(type_string, "table_header") == 0;
    puts_(b, "{\"type\":");
    put_str(b, is_row ? "table_row" : type_string);
    switch (type) {
    case CMARK_NODE_HEADING:
        put_field_int(b, "level", cmark_node_get_heading_level(node));
        break;
    case CMARK_NODE_CODE_BLOCK:
        put_field_str(b, "info", cmark_node_get_fence_info(node));
        break;
    case CMARK_NODE_LINK:
    case CMARK_NODE_IMAGE:
        put_field_str(b, "url", cmark_node_get_url(node));
        put_field_str(b, "title", cmark_node_get_title(node));
        break;
    case CMARK_NODE_LIST:
        if (cmark_node_get_list_type(node) == CMARK_ORDERED_LIST) {
            put_field_str(b, "listType", "ordered");
            put_field_int(b, "start", cmark_node_get_list_start(node));
        } else {
            put_field_str(b, "listType", "bullet");
        }
        break;
    case CMARK_NODE_ITEM:
        if (strcmp(type_string, "tasklist") == 0)
            put_field_bool(b, "checked", cmark_gfm_extensions_get_tasklist_item_checked(node));
        break;
    default:
        if (strcmp(type_string, "table") == 0) {
            uint16_t n = cmark_gfm_extensions_get_table_columns(node);
            uint8_t *al = cmark_gfm_extensions_get_table_alignments(node);
            puts_(b, ",\"alignments\":[");
            for (uint16_t i = 0; i < n; i++) {
                if (i) put(b, ",", 1);
                char a = al ? (char) al[i] : 0;
                put_str(b, a == 'l' ? "left" : a == 'c' ? "center" : a == 'r' ? "right" : "none");
            }
            put(b, "]", 1);
        } else if (is_row) {
            put_field_bool(b, "header", cmark_gfm_extensions_get_table_row_is_header(node));
        }
    }
    if (type == CMARK_NODE_HTML_BLOCK || type == CMARK_NODE_HTML_INLINE) {
        put_field_str(b, "literal", RAW_HTML_OMITTED);
    } else {
        const char *literal = cmark_node_get_literal(node);
        if (literal) put_field_str(b, "literal", literal);
    }
}

/* Walks the tree without recursion, so deep nesting cannot exhaust the stack. */
static void write_tree(buf_t *b, cmark_node *root) {
    cmark_node *node = root;
    for (;;) {
        open_node(b, node);
        cmark_node *child = cmark_node_first_child(node);
        if (child) {
            puts_(b, ",\"children\":[");
            node = child;
            continue;
        }
        put(b, "}", 1);
        while (node != root && !cmark_node_next(node)) {
            node = cmark_node_parent(node);
            puts_(b, "]}");
        }
        if (node == root) break;
        put(b, ",", 1);
        node = cmark_node_next(node);
    }
}

JNIEXPORT jbyteArray JNICALL
Java_com_gardavex_cmark_MainActivity_md2jsonUtf8(JNIEnv *env, jobject self, jbyteArray markdown) {
    (void) self;
    cmark_gfm_core_extensions_ensure_registered();
    jsize n = (*env)->GetArrayLength(env, markdown);
    jbyte *text = (*env)->GetByteArrayElements(env, markdown, NULL);

    cmark_parser *parser = cmark_parser_new(CMARK_OPT_DEFAULT);
    const char *extensions[] = {"table", "tasklist"};
    for (size_t i = 0; i < sizeof extensions / sizeof *extensions; i++) {
        cmark_syntax_extension *ext = cmark_find_syntax_extension(extensions[i]);
        if (ext) cmark_parser_attach_syntax_extension(parser, ext);
    }
    cmark_parser_feed(parser, (const char *) text, (size_t) n);
    (*env)->ReleaseByteArrayElements(env, markdown, text, JNI_ABORT);
    cmark_node *doc = cmark_parser_finish(parser);

    buf_t b = {0};
    write_tree(&b, doc);
    cmark_node_free(doc);
    cmark_parser_free(parser);

    jbyteArray out = (*env)->NewByteArray(env, (jsize) b.len);
    if (out) (*env)->SetByteArrayRegion(env, out, 0, (jsize) b.len, (const jbyte *) b.data);
    free(b.data);
    return out;
}
