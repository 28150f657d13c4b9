// Stand-in for libscopeparser: a plain TextMate-grammar line tokenizer, its regular expressions through Debian's Oniguruma (libonig).
// link: -lonig
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <oniguruma.h>

/* ---------- growing byte buffer ---------- */

typedef struct { char *data; size_t len, cap; } buf_t;

static void put(buf_t *b, const char *s, size_t n) {
    if (b->len + n + 1 > b->cap) {
        while (b->len + n + 1 > b->cap) b->cap = b->cap ? b->cap * 2 : 256;
        b->data = realloc(b->data, b->cap);
    }
    memcpy(b->data + b->len, s, n);
    b->len += n;
    b->data[b->len] = 0;
}

static void puts_(buf_t *b, const char *s) { put(b, s, strlen(s)); }

static void put_utf8(buf_t *b, uint32_t cp) {
    char u[4];
    if (cp < 0x80) { u[0] = (char) cp; put(b, u, 1); }
    else if (cp < 0x800) { u[0] = (char) (0xC0 | cp >> 6); u[1] = (char) (0x80 | (cp & 0x3F)); put(b, u, 2); }
    else if (cp < 0x10000) {
        u[0] = (char) (0xE0 | cp >> 12); u[1] = (char) (0x80 | (cp >> 6 & 0x3F)); u[2] = (char) (0x80 | (cp & 0x3F));
        put(b, u, 3);
    } else {
        u[0] = (char) (0xF0 | cp >> 18); u[1] = (char) (0x80 | (cp >> 12 & 0x3F));
        u[2] = (char) (0x80 | (cp >> 6 & 0x3F)); u[3] = (char) (0x80 | (cp & 0x3F));
        put(b, u, 4);
    }
}

/* A Java string as standard UTF-8 (JNI's own form differs for NUL and supplementary characters). */
static void jstring_utf8(JNIEnv *env, jstring s, buf_t *out) {
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *c = (*env)->GetStringChars(env, s, NULL);
    put(out, "", 0);
    for (jsize i = 0; i < n; i++) {
        uint32_t cp = c[i];
        if (cp >= 0xD800 && cp < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000)
            cp = 0x10000 + ((cp - 0xD800) << 10) + (c[++i] - 0xDC00);
        put_utf8(out, cp);
    }
    (*env)->ReleaseStringChars(env, s, c);
}

/* A JSON string literal; non-ASCII text is escaped, so the result is plain ASCII. */
static void put_json_str(buf_t *b, const char *s) {
    const unsigned char *p = (const unsigned char *) s;
    put(b, "\"", 1);
    while (*p) {
        char esc[16];
        uint32_t cp = *p++;
        if (cp >= 0x80) {
            int more = cp >= 0xF0 ? 3 : cp >= 0xE0 ? 2 : 1;
            cp &= 0x3F >> more;
            for (; more > 0 && (*p & 0xC0) == 0x80; more--) cp = cp << 6 | (*p++ & 0x3F);
        }
        if (cp == '"' || cp == '\\') { esc[0] = '\\'; esc[1] = (char) cp; put(b, esc, 2); }
        else if (cp >= 0x20 && cp < 0x80) { esc[0] = (char) cp; put(b, esc, 1); }
        else if (cp >= 0x10000) {
            cp -= 0x10000;
            snprintf(esc, sizeof esc, "\\u%04x\\u%04x", 0xD800 + (cp >> 10), 0xDC00 + (cp & 0x3FF));
            puts_(b, esc);
        } else { snprintf(esc, sizeof esc, "\\u%04x", cp); puts_(b, esc); }
    }
    put(b, "\"", 1);
}

/* ---------- JSON ---------- */

enum { J_NULL, J_BOOL, J_NUM, J_STR, J_ARR, J_OBJ };

typedef struct jv {
    int type;
    int truth;           /* J_BOOL */
    char *str;           /* J_STR */
    int n;               /* J_ARR, J_OBJ */
    char **keys;         /* J_OBJ */
    struct jv **items;   /* J_ARR, J_OBJ */
} jv;

typedef struct { const char *p, *end; const char *err; } jparser;

static void jv_free(jv *v) {
    if (!v) return;
    for (int i = 0; i < v->n; i++) {
        jv_free(v->items[i]);
        if (v->keys) free(v->keys[i]);
    }
    free(v->items); free(v->keys); free(v->str); free(v);
}

static void skip_ws(jparser *jp) {
    while (jp->p < jp->end && (*jp->p == ' ' || *jp->p == '\t' || *jp->p == '\n' || *jp->p == '\r')) jp->p++;
}

static int hex4(jparser *jp, uint32_t *out) {
    if (jp->end - jp->p < 4) return 0;
    uint32_t v = 0;
    for (int i = 0; i < 4; i++) {
        char c = *jp->p++;
        v <<= 4;
        if (c >= '0' && c <= '9') v |= (uint32_t) (c - '0');
        else if (c >= 'a' && c <= 'f') v |= (uint32_t) (c - 'a' + 10);
        else if (c >= 'A' && c <= 'F') v |= (uint32_t) (c - 'A' + 10);
        else return 0;
    }
    *out = v;
    return 1;
}

static char *parse_str(jparser *jp) {
    buf_t b = {0};
    put(&b, "", 0);
    jp->p++; /* opening quote */
    while (jp->p < jp->end && *jp->p != '"') {
        char c = *jp->p++;
        if (c != '\\') { put(&b, &c, 1); continue; }
        if (jp->p >= jp->end) break;
        c = *jp->p++;
        uint32_t cp;
        switch (c) {
        case 'b': put(&b, "\b", 1); break;
        case 'f': put(&b, "\f", 1); break;
        case 'n': put(&b, "\n", 1); break;
        case 'r': put(&b, "\r", 1); break;
        case 't': put(&b, "\t", 1); break;
        case 'u':
            if (!hex4(jp, &cp)) { jp->err = "bad \\u escape"; free(b.data); return NULL; }
            if (cp >= 0xD800 && cp < 0xDC00 && jp->end - jp->p >= 6 && jp->p[0] == '\\' && jp->p[1] == 'u') {
                uint32_t lo;
                jp->p += 2;
                if (!hex4(jp, &lo)) { jp->err = "bad \\u escape"; free(b.data); return NULL; }
                cp = 0x10000 + ((cp - 0xD800) << 10) + (lo - 0xDC00);
            }
            put_utf8(&b, cp);
            break;
        default: put(&b, &c, 1);
        }
    }
    if (jp->p >= jp->end) { jp->err = "unterminated string"; free(b.data); return NULL; }
    jp->p++;
    return b.data;
}

static jv *parse_value(jparser *jp, int depth) {
    skip_ws(jp);
    if (jp->p >= jp->end) { jp->err = "unexpected end"; return NULL; }
    if (depth > 200) { jp->err = "nesting too deep"; return NULL; }
    jv *v = calloc(1, sizeof *v);
    char c = *jp->p;
    if (c == '"') {
        v->type = J_STR;
        if (!(v->str = parse_str(jp))) { free(v); return NULL; }
    } else if (c == '{' || c == '[') {
        int obj = c == '{';
        v->type = obj ? J_OBJ : J_ARR;
        jp->p++;
        skip_ws(jp);
        if (jp->p < jp->end && *jp->p == (obj ? '}' : ']')) { jp->p++; return v; }
        for (;;) {
            char *key = NULL;
            if (obj) {
                skip_ws(jp);
                if (jp->p >= jp->end || *jp->p != '"') { jp->err = "expected a key"; jv_free(v); return NULL; }
                if (!(key = parse_str(jp))) { jv_free(v); return NULL; }
                skip_ws(jp);
                if (jp->p >= jp->end || *jp->p != ':') { jp->err = "expected ':'"; free(key); jv_free(v); return NULL; }
                jp->p++;
            }
            jv *item = parse_value(jp, depth + 1);
            if (!item) { free(key); jv_free(v); return NULL; }
            v->items = realloc(v->items, sizeof *v->items * (size_t) (v->n + 1));
            if (obj) v->keys = realloc(v->keys, sizeof *v->keys * (size_t) (v->n + 1)), v->keys[v->n] = key;
            v->items[v->n++] = item;
            skip_ws(jp);
            if (jp->p < jp->end && *jp->p == ',') { jp->p++; continue; }
            if (jp->p < jp->end && *jp->p == (obj ? '}' : ']')) { jp->p++; return v; }
            jp->err = obj ? "expected ',' or '}'" : "expected ',' or ']'";
            jv_free(v);
            return NULL;
        }
    } else if (strncmp(jp->p, "true", 4) == 0 || strncmp(jp->p, "null", 4) == 0) {
        v->type = c == 't' ? J_BOOL : J_NULL;
        v->truth = c == 't';
        jp->p += 4;
    } else if (strncmp(jp->p, "false", 5) == 0) {
        v->type = J_BOOL;
        jp->p += 5;
    } else if (c == '-' || (c >= '0' && c <= '9')) {
        v->type = J_NUM;
        while (jp->p < jp->end && strchr("+-0123456789.eE", *jp->p)) jp->p++;
    } else {
        jp->err = "unexpected character";
        free(v);
        return NULL;
    }
    return v;
}

static jv *jget(jv *obj, const char *key) {
    if (!obj || obj->type != J_OBJ) return NULL;
    for (int i = 0; i < obj->n; i++)
        if (strcmp(obj->keys[i], key) == 0) return obj->items[i];
    return NULL;
}

static const char *jstr(jv *obj, const char *key) {
    jv *v = jget(obj, key);
    return v && v->type == J_STR ? v->str : NULL;
}

/* ---------- grammar ---------- */

typedef struct { int n; const char **names; } caps_t;

typedef struct rule {
    jv *src;
    const char *name, *content_name;
    OnigRegex match;          /* match, or begin of a begin/end rule */
    int is_begin;
    const char *end_src;
    OnigRegex end;            /* NULL when the end refers back to begin captures */
    int end_last;
    caps_t captures, begin_caps, end_caps;
    struct rule **patterns; int npatterns;
    const char *include;
    struct rule *target;      /* what include names; NULL for other grammars */
    struct rule **cand; int ncand, cand_done;   /* patterns with includes flattened */
    unsigned mark;
} rule;

typedef struct {
    rule *r;
    OnigRegex end;
    int owns_end;
} frame;

typedef struct {
    jv *json;
    jv *repository;
    rule *root;
    rule **rules; int nrules;
    const char *err;
    char errbuf[256];
    unsigned mark;
    frame *stack; int depth, cap;
} grammar;

static OnigRegex compile(grammar *g, const char *pattern) {
    OnigRegex re;
    OnigErrorInfo info;
    const UChar *p = (const UChar *) pattern;
    int r = onig_new(&re, p, p + strlen(pattern), ONIG_OPTION_CAPTURE_GROUP, ONIG_ENCODING_UTF8,
                     ONIG_SYNTAX_DEFAULT, &info);
    if (r != ONIG_NORMAL) {
        UChar msg[ONIG_MAX_ERROR_MESSAGE_LEN];
        onig_error_code_to_str(msg, r, &info);
        if (g) {
            snprintf(g->errbuf, sizeof g->errbuf, "bad regex /%.80s/: %s", pattern, (char *) msg);
            g->err = g->errbuf;
        }
        return NULL;
    }
    return re;
}

static int has_backref(const char *s) {
    for (; *s; s++) {
        if (*s == '\\') {
            if (s[1] >= '0' && s[1] <= '9') return 1;
            if (s[1]) s++;
        }
    }
    return 0;
}

static void read_caps(jv *obj, caps_t *c) {
    if (!obj || obj->type != J_OBJ) return;
    for (int i = 0; i < obj->n; i++) {
        int k = atoi(obj->keys[i]);
        const char *name = jstr(obj->items[i], "name");
        if (k < 0 || k > 99 || !name) continue;
        if (k >= c->n) {
            c->names = realloc(c->names, sizeof *c->names * (size_t) (k + 1));
            for (int j = c->n; j <= k; j++) c->names[j] = NULL;
            c->n = k + 1;
        }
        c->names[k] = name;
    }
}

static rule *rule_for(grammar *g, jv *src, int is_root);

static rule *resolve_include(grammar *g, const char *inc) {
    if (strcmp(inc, "$self") == 0 || strcmp(inc, "$base") == 0) return g->root;
    if (inc[0] == '#') {
        jv *target = jget(g->repository, inc + 1);
        return target && target->type == J_OBJ ? rule_for(g, target, 0) : NULL;
    }
    return NULL;
}

/* One rule per JSON object, made once, so rules that include each other share their objects. */
static rule *rule_for(grammar *g, jv *src, int is_root) {
    for (int i = 0; i < g->nrules; i++)
        if (g->rules[i]->src == src) return g->rules[i];
    rule *r = calloc(1, sizeof *r);
    r->src = src;
    g->rules = realloc(g->rules, sizeof *g->rules * (size_t) (g->nrules + 1));
    g->rules[g->nrules++] = r;
    if (is_root) g->root = r;

    r->name = is_root ? jstr(src, "scopeName") : jstr(src, "name");
    r->content_name = jstr(src, "contentName");
    const char *match = jstr(src, "match"), *begin = jstr(src, "begin");
    if (match) {
        r->match = compile(g, match);
    } else if (begin) {
        r->is_begin = 1;
        r->match = compile(g, begin);
        r->end_src = jstr(src, "end");
        if (!r->end_src) r->end_src = "\\z";
        if (!has_backref(r->end_src)) r->end = compile(g, r->end_src);
        jv *last = jget(src, "applyEndPatternLast");
        r->end_last = last && (last->truth || last->type == J_NUM);
    }
    read_caps(jget(src, "captures"), &r->captures);
    read_caps(jget(src, "beginCaptures"), &r->begin_caps);
    read_caps(jget(src, "endCaptures"), &r->end_caps);
    r->include = jstr(src, "include");
    if (r->include) r->target = resolve_include(g, r->include);
    jv *patterns = jget(src, "patterns");
    if (patterns && patterns->type == J_ARR) {
        r->patterns = calloc((size_t) patterns->n + 1, sizeof *r->patterns);
        for (int i = 0; i < patterns->n; i++)
            if (patterns->items[i]->type == J_OBJ)
                r->patterns[r->npatterns++] = rule_for(g, patterns->items[i], 0);
    }
    return r;
}

static void add_cand(grammar *g, rule *owner, rule *r, int depth) {
    if (depth > 64) return;
    if (r->include) {
        if (r->target) add_cand(g, owner, r->target, depth + 1);
        return;
    }
    if (r->match) {
        for (int i = 0; i < owner->ncand; i++) if (owner->cand[i] == r) return;
        owner->cand = realloc(owner->cand, sizeof *owner->cand * (size_t) (owner->ncand + 1));
        owner->cand[owner->ncand++] = r;
        return;
    }
    if (r->mark == g->mark) return;   /* a container already walked for this owner */
    r->mark = g->mark;
    for (int i = 0; i < r->npatterns; i++) add_cand(g, owner, r->patterns[i], depth + 1);
}

/* The rules that may match inside r, in order, with includes and pattern containers flattened. */
static void candidates(grammar *g, rule *r) {
    if (r->cand_done) return;
    r->cand_done = 1;
    g->mark++;
    r->mark = g->mark;
    for (int i = 0; i < r->npatterns; i++) add_cand(g, r, r->patterns[i], 0);
}

static void pop_frame(grammar *g) {
    frame *f = &g->stack[--g->depth];
    if (f->owns_end && f->end) onig_free(f->end);
}

static void push_frame(grammar *g, rule *r, OnigRegex end, int owns) {
    if (g->depth == g->cap) {
        g->cap = g->cap ? g->cap * 2 : 16;
        g->stack = realloc(g->stack, sizeof *g->stack * (size_t) g->cap);
    }
    g->stack[g->depth].r = r;
    g->stack[g->depth].end = end;
    g->stack[g->depth].owns_end = owns;
    g->depth++;
}

static void grammar_free(grammar *g) {
    while (g->depth > 0) pop_frame(g);
    for (int i = 0; i < g->nrules; i++) {
        rule *r = g->rules[i];
        if (r->match) onig_free(r->match);
        if (r->end) onig_free(r->end);
        free(r->captures.names); free(r->begin_caps.names); free(r->end_caps.names);
        free(r->patterns); free(r->cand); free(r);
    }
    free(g->rules); free(g->stack);
    jv_free(g->json);
    free(g);
}

/* ---------- tokenizing ---------- */

typedef struct { int start, end; char *scope; } token_t;

typedef struct {
    grammar *g;
    const char *text; int len;  /* the line without the added "\n" */
    token_t *toks; int ntoks, cap;
} line_t;

static void emit(line_t *ln, int start, int end, const char *scope) {
    if (end > ln->len) end = ln->len;
    if (start >= end) return;
    if (ln->ntoks > 0) {
        token_t *last = &ln->toks[ln->ntoks - 1];
        if (last->end == start && strcmp(last->scope, scope) == 0) { last->end = end; return; }
    }
    if (ln->ntoks == ln->cap) {
        ln->cap = ln->cap ? ln->cap * 2 : 16;
        ln->toks = realloc(ln->toks, sizeof *ln->toks * (size_t) ln->cap);
    }
    ln->toks[ln->ntoks].start = start;
    ln->toks[ln->ntoks].end = end;
    ln->toks[ln->ntoks].scope = strdup(scope);
    ln->ntoks++;
}

static void add_scope(buf_t *b, const char *name) {
    if (!name || !*name) return;
    if (b->len) put(b, " ", 1);
    puts_(b, name);
}

/* The scopes of the open rules; the innermost rule's contentName only when inside its content. */
static void base_scope(grammar *g, buf_t *b, int with_top_content) {
    b->len = 0;
    put(b, "", 0);
    for (int i = 0; i < g->depth; i++) {
        add_scope(b, g->stack[i].r->name);
        if (i < g->depth - 1 || with_top_content) add_scope(b, g->stack[i].r->content_name);
    }
}

static int cmp_int(const void *a, const void *b) { return *(const int *) a - *(const int *) b; }

/* Emits [ms, me) split by the named capture groups that cover each piece. */
static void emit_captures(line_t *ln, OnigRegion *reg, const caps_t *c, const char *base) {
    int ms = reg->beg[0], me = reg->end[0];
    int points[2 * 100 + 2], np = 0;
    points[np++] = ms;
    points[np++] = me;
    for (int k = 0; k < c->n && k < reg->num_regs; k++) {
        if (!c->names[k] || reg->beg[k] < 0) continue;
        points[np++] = reg->beg[k];
        points[np++] = reg->end[k];
    }
    qsort(points, (size_t) np, sizeof *points, cmp_int);
    buf_t b = {0};
    for (int i = 0; i + 1 < np; i++) {
        int a = points[i], z = points[i + 1];
        if (a >= z || a < ms || z > me) continue;
        b.len = 0;
        puts_(&b, base);
        for (int k = 0; k < c->n && k < reg->num_regs; k++)
            if (c->names[k] && reg->beg[k] >= 0 && reg->beg[k] <= a && reg->end[k] >= z) add_scope(&b, c->names[k]);
        emit(ln, a, z, b.data);
    }
    free(b.data);
}

/* The end pattern with \N replaced by the text begin captured in group N, escaped. */
static OnigRegex end_with_backrefs(const char *src, const char *text, OnigRegion *reg) {
    buf_t b = {0};
    put(&b, "", 0);
    for (const char *s = src; *s; s++) {
        if (*s == '\\' && s[1] >= '0' && s[1] <= '9') {
            int k = s[1] - '0';
            s++;
            if (k < reg->num_regs && reg->beg[k] >= 0)
                for (int i = reg->beg[k]; i < reg->end[k]; i++) {
                    if (strchr("\\^$.|?*+()[]{}-/", text[i])) put(&b, "\\", 1);
                    put(&b, text + i, 1);
                }
            continue;
        }
        put(&b, s, 1);
        if (*s == '\\' && s[1]) put(&b, ++s, 1);
    }
    OnigRegex re = compile(NULL, b.data);
    free(b.data);
    return re;
}

static int search(OnigRegex re, const char *text, int total, int pos, OnigRegion *reg) {
    const UChar *s = (const UChar *) text;
    onig_region_clear(reg);
    int r = onig_search(re, s, s + total, s + pos, s + total, reg, ONIG_OPTION_NONE);
    return r >= 0 ? r : -1;
}

static void tokenize(grammar *g, line_t *ln) {
    int total = ln->len + 1;   /* the line is matched with its "\n", as grammars expect */
    OnigRegion *best = onig_region_new(), *cur = onig_region_new();
    buf_t scope = {0};
    int pos = 0, stall = 0;
    if (g->depth == 0) push_frame(g, g->root, NULL, 0);
    while (pos < total) {
        frame *top = &g->stack[g->depth - 1];
        rule *found = NULL;
        int found_end = 0, best_start = -1;
        candidates(g, top->r);
        if (top->end && !top->r->end_last && (best_start = search(top->end, ln->text, total, pos, best)) >= 0)
            found_end = 1;
        for (int i = 0; i < top->r->ncand; i++) {
            rule *r = top->r->cand[i];
            int s = search(r->match, ln->text, total, pos, cur);
            if (s >= 0 && (best_start < 0 || s < best_start)) {
                OnigRegion *t = best; best = cur; cur = t;
                best_start = s; found = r; found_end = 0;
                if (s == pos) break;
            }
        }
        if (top->end && top->r->end_last) {
            int s = search(top->end, ln->text, total, pos, cur);
            if (s >= 0 && (best_start < 0 || s < best_start)) {
                OnigRegion *t = best; best = cur; cur = t;
                best_start = s; found = NULL; found_end = 1;
            }
        }
        base_scope(g, &scope, 1);
        if (best_start < 0) { emit(ln, pos, total, scope.data); break; }
        emit(ln, pos, best_start, scope.data);
        int match_end = best->end[0];
        if (found_end) {
            rule *r = top->r;
            base_scope(g, &scope, 0);
            emit_captures(ln, best, r->end_caps.n ? &r->end_caps : &r->captures, scope.data);
            if (g->depth > 1) pop_frame(g);
        } else if (found->is_begin) {
            base_scope(g, &scope, 1);
            add_scope(&scope, found->name);
            emit_captures(ln, best, found->begin_caps.n ? &found->begin_caps : &found->captures, scope.data);
            if (found->end) push_frame(g, found, found->end, 0);
            else push_frame(g, found, end_with_backrefs(found->end_src, ln->text, best), 1);
        } else {
            add_scope(&scope, found->name);
            emit_captures(ln, best, &found->captures, scope.data);
        }
        /* Empty matches that change nothing would repeat forever: after a few, step one character on. */
        if (match_end > pos) { pos = match_end; stall = 0; }
        else if (++stall > 8) {
            int step = 1;
            while (pos + step < total && (ln->text[pos + step] & 0xC0) == 0x80) step++;
            base_scope(g, &scope, 1);
            emit(ln, pos, pos + step, scope.data);
            pos += step;
            stall = 0;
        }
    }
    free(scope.data);
    onig_region_free(best, 1);
    onig_region_free(cur, 1);
}

/* ---------- JNI ---------- */

static void throw_(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
}

JNIEXPORT jlong JNICALL
Java_com_gardavex_scopeparser_MainActivity_addGrammar(JNIEnv *env, jobject self, jstring langId, jstring jsonText) {
    (void) self; (void) langId;
    static int initialized;
    if (!initialized) {
        OnigEncoding enc = ONIG_ENCODING_UTF8;
        onig_initialize(&enc, 1);
        initialized = 1;
    }
    buf_t text = {0};
    jstring_utf8(env, jsonText, &text);
    jparser jp = {text.data, text.data + text.len, NULL};
    jv *json = parse_value(&jp, 0);
    if (json) {
        skip_ws(&jp);
        if (jp.p != jp.end) { jp.err = "text after the grammar"; jv_free(json); json = NULL; }
    }
    if (!json || json->type != J_OBJ) {
        char msg[128];
        snprintf(msg, sizeof msg, "grammar is not a JSON object: %s at offset %ld",
                 jp.err ? jp.err : "not an object", (long) (jp.p - text.data));
        free(text.data);
        jv_free(json);
        throw_(env, "java/lang/IllegalArgumentException", msg);
        return 0;
    }
    free(text.data);
    grammar *g = calloc(1, sizeof *g);
    g->json = json;
    g->repository = jget(json, "repository");
    rule_for(g, json, 1);
    /* Every repository entry is read too, so a broken rule fails here and not while tokenizing. */
    if (g->repository && g->repository->type == J_OBJ)
        for (int i = 0; i < g->repository->n; i++)
            if (g->repository->items[i]->type == J_OBJ) rule_for(g, g->repository->items[i], 0);
    if (g->err) {
        throw_(env, "java/lang/IllegalArgumentException", g->err);
        grammar_free(g);
        return 0;
    }
    return (jlong) (intptr_t) g;
}

JNIEXPORT jstring JNICALL
Java_com_gardavex_scopeparser_MainActivity_tokenizeLine(JNIEnv *env, jobject self, jlong handle, jstring langId,
                                                       jstring lineText) {
    (void) self; (void) langId;
    grammar *g = (grammar *) (intptr_t) handle;
    if (!g) { throw_(env, "java/lang/IllegalStateException", "no grammar for this handle"); return NULL; }
    buf_t text = {0};
    jstring_utf8(env, lineText, &text);
    int len = (int) text.len;
    put(&text, "\n", 1);
    line_t ln = {g, text.data, len, NULL, 0, 0};
    tokenize(g, &ln);
    buf_t out = {0};
    put(&out, "[", 1);
    for (int i = 0; i < ln.ntoks; i++) {
        char num[64];
        snprintf(num, sizeof num, "%s{\"start\":%d,\"end\":%d,\"token\":", i ? "," : "", ln.toks[i].start,
                 ln.toks[i].end);
        puts_(&out, num);
        put_json_str(&out, ln.toks[i].scope);
        put(&out, "}", 1);
        free(ln.toks[i].scope);
    }
    put(&out, "]", 1);
    free(ln.toks);
    free(text.data);
    jstring result = (*env)->NewStringUTF(env, out.data);
    free(out.data);
    return result;
}

JNIEXPORT void JNICALL
Java_com_gardavex_scopeparser_MainActivity_resetHandle(JNIEnv *env, jobject self, jlong handle) {
    (void) env; (void) self;
    grammar *g = (grammar *) (intptr_t) handle;
    if (g) while (g->depth > 0) pop_frame(g);
}

JNIEXPORT void JNICALL
Java_com_gardavex_scopeparser_MainActivity_destroyHandle(JNIEnv *env, jobject self, jlong handle) {
    (void) env; (void) self;
    grammar *g = (grammar *) (intptr_t) handle;
    if (g) grammar_free(g);
}
