/*
 * Stand-in for Spanapi.dll, the terminal maker's native library, and for the payment terminal it
 * drives. It is not the real library: it plays library and terminal in one, in memory, for the
 * life of the process, and computes every answer from the call's input. The build compiles it
 * into target/classes/Spanapi.dll on Linux.
 *
 * Settings (environment variables):
 *   SPANAPI_TARGET  port or address the terminal answers at (default "1")
 *   SPANAPI_TID     terminal ID (default "10000001")
 *   SPANAPI_RID     retailer ID (default "100000000000001")
 *   SPANAPI_CARD    track 2 of the card resting on the terminal; empty: no card
 *   SPANAPI_CHN     holder name of the resting card
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define API_OK 0
#define API_NO_RESPONSE 2
#define API_PORT_OPEN_FAILED 3
#define API_FAILED 4
#define API_TIMEOUT 6

typedef struct {
  char command[16], status[3], host[4], card[32], rrn[13], auth[7], scheme[16];
  char date[11], time[9], aid[16], stan[7], amount[24];
  char *additional;
} trx_t;

typedef struct {
  trx_t *items;
  int count;
} list_t;

static const char *FINANCIAL[] = {"SALE", "REFUND", "AUTHORIZATION", "ADVICE", "CASHADVANCE", "CASHBACK"};
#define FINANCIAL_COUNT 6

static int menu_on = 1;
static int stan_counter = 0;
static trx_t last, recon;
static int has_last = 0, has_recon = 0;
static list_t batch, claims;
static char holder_name[64] = "";

static const char *setting(const char *name, const char *fallback) {
  const char *value = getenv(name);
  return value ? value : fallback;
}

/* An empty target cannot be opened; the terminal answers only at its own. */
static int target_status(const char *target) {
  if (target == NULL || target[0] == '\0') return API_PORT_OPEN_FAILED;
  return strcmp(target, setting("SPANAPI_TARGET", "1")) == 0 ? API_OK : API_NO_RESPONSE;
}

static char *get_text(JNIEnv *env, jstring s) {
  if (s == NULL) return strdup("");
  const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
  char *copy = strdup(chars);
  (*env)->ReleaseStringUTFChars(env, s, chars);
  return copy;
}

static void append(JNIEnv *env, jobject buffer, const char *text) {
  jclass cls = (*env)->GetObjectClass(env, buffer);
  jmethodID method = (*env)->GetMethodID(env, cls, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
  jstring js = (*env)->NewStringUTF(env, text);
  jobject ret = (*env)->CallObjectMethod(env, buffer, method, js);
  (*env)->DeleteLocalRef(env, ret);
  (*env)->DeleteLocalRef(env, js);
  (*env)->DeleteLocalRef(env, cls);
}

static trx_t copy_trx(const trx_t *t) {
  trx_t c = *t;
  c.additional = strdup(t->additional ? t->additional : "");
  return c;
}

static void free_trx(trx_t *t) {
  free(t->additional);
  t->additional = NULL;
}

static void set_last(const trx_t *t) {
  if (has_last) free_trx(&last);
  last = copy_trx(t);
  has_last = 1;
}

static void list_add(list_t *list, const trx_t *t) {
  list->items = realloc(list->items, sizeof(trx_t) * (list->count + 1));
  list->items[list->count++] = copy_trx(t);
}

static void list_clear(list_t *list) {
  for (int i = 0; i < list->count; i++) free_trx(&list->items[i]);
  list->count = 0;
}

static int is_digits(const char *s) {
  if (*s == '\0') return 0;
  for (; *s; s++)
    if (*s < '0' || *s > '9') return 0;
  return 1;
}

static int is_blank(const char *s) {
  for (; *s; s++)
    if (*s != ' ' && *s != '\t') return 0;
  return 1;
}

static int is_financial(const char *command) {
  for (int i = 0; i < FINANCIAL_COUNT; i++)
    if (strcmp(command, FINANCIAL[i]) == 0) return 1;
  return 0;
}

/* Fills the fields every result shares: status, host error, a new STAN, date and time. */
static void stamp(trx_t *t, const char *command) {
  time_t now = time(NULL);
  struct tm *tm = localtime(&now);
  snprintf(t->command, sizeof(t->command), "%s", command);
  strcpy(t->status, "00");
  strcpy(t->host, "000");
  snprintf(t->stan, sizeof(t->stan), "%06d", ++stan_counter % 1000000);
  strftime(t->date, sizeof(t->date), "%Y-%m-%d", tm);
  strftime(t->time, sizeof(t->time), "%H:%M:%S", tm);
}

/* Reads the card: the request's track 2 when given, else the one resting on the terminal. */
static int read_card(const char *track2, trx_t *t) {
  char pan[32];
  int n = 0;
  const char *source = track2;
  if (is_blank(track2)) {
    source = setting("SPANAPI_CARD", "4111111111111111=30121010000000000000");
    if (source[0] == '\0') return 0;
    snprintf(holder_name, sizeof(holder_name), "%s", setting("SPANAPI_CHN", "TEST CARDHOLDER"));
  } else {
    holder_name[0] = '\0';
  }
  for (const char *p = source; *p && *p != '=' && n < 19; p++)
    if (*p >= '0' && *p <= '9') pan[n++] = *p;
  pan[n] = '\0';
  if (n > 10) snprintf(t->card, sizeof(t->card), "%.6s%.*s%s", pan, n - 10, "*********", pan + n - 4);
  else snprintf(t->card, sizeof(t->card), "%s", pan);
  if (pan[0] == '4') {
    strcpy(t->scheme, "VISA");
    strcpy(t->aid, "A0000000031010");
  } else if (pan[0] == '5') {
    strcpy(t->scheme, "MASTERCARD");
    strcpy(t->aid, "A0000000041010");
  } else {
    strcpy(t->scheme, "MADA");
    strcpy(t->aid, "A0000002281010");
  }
  return 1;
}

/* Closes the batch into a readable report, keeps it as the last recon and opens a new batch. */
static void reconcile(trx_t *t) {
  char report[1024];
  long long net = 0;
  int len = snprintf(report, sizeof(report), "RECONCILIATION TID %s\n", setting("SPANAPI_TID", "10000001"));
  for (int c = 0; c < FINANCIAL_COUNT; c++) {
    int count = 0;
    long long sum = 0;
    for (int i = 0; i < batch.count; i++)
      if (strcmp(batch.items[i].command, FINANCIAL[c]) == 0) {
        count++;
        sum += atoll(batch.items[i].amount);
      }
    net += strcmp(FINANCIAL[c], "REFUND") == 0 ? -sum : sum;
    len += snprintf(report + len, sizeof(report) - len, "%-13s count %d amount %lld\n", FINANCIAL[c], count, sum);
  }
  snprintf(report + len, sizeof(report) - len, "NET TOTAL %lld\n", net);
  t->additional = report;
  if (has_recon) free_trx(&recon);
  recon = copy_trx(t);
  has_recon = 1;
  set_last(t);
  list_clear(&batch);
}

/* Runs one command on the terminal and keeps its result. */
static int run(const char *command, const char *track2, const char *amount_text, const char *additional) {
  trx_t t;
  memset(&t, 0, sizeof(t));
  if (is_financial(command)) {
    char amount[32], *extra;
    snprintf(amount, sizeof(amount), "%s", amount_text);
    extra = strchr(amount, ';');
    if (extra) *extra++ = '\0';
    if (!is_digits(amount) || strlen(amount) > 12 || atoll(amount) <= 0) return API_FAILED;
    if (!read_card(track2, &t)) return API_TIMEOUT;
    stamp(&t, command);
    long long value = atoll(amount);
    if (extra && strcmp(command, "CASHBACK") == 0 && is_digits(extra) && strlen(extra) <= 12) value += atoll(extra);
    snprintf(t.amount, sizeof(t.amount), "%lld", value);
    snprintf(t.rrn, sizeof(t.rrn), "%c%c%c%c%c%c%s", t.date[2], t.date[3], t.date[5], t.date[6], t.date[8], t.date[9], t.stan);
    if (extra && strcmp(command, "ADVICE") == 0 && extra[0] != '\0') snprintf(t.auth, sizeof(t.auth), "%.6s", extra);
    else snprintf(t.auth, sizeof(t.auth), "%06lld", (stan_counter * 7919LL + value * 31LL) % 1000000);
    t.additional = (char *)additional;
    set_last(&t);
    list_add(&batch, &t);
    list_add(&claims, &t);
  } else if (strcmp(command, "REVER") == 0) {
    if (batch.count == 0) return API_FAILED;
    trx_t *reversed = &batch.items[batch.count - 1];
    stamp(&t, command);
    strcpy(t.card, reversed->card);
    strcpy(t.rrn, reversed->rrn);
    strcpy(t.auth, reversed->auth);
    strcpy(t.scheme, reversed->scheme);
    strcpy(t.aid, reversed->aid);
    strcpy(t.amount, reversed->amount);
    t.additional = "";
    set_last(&t);
    free_trx(reversed);
    batch.count--;
  } else if (strcmp(command, "RECON") == 0) {
    stamp(&t, command);
    reconcile(&t);
  } else if (strcmp(command, "GET") == 0) {
    if (!has_recon) return API_FAILED;
    set_last(&recon);
  } else if (strcmp(command, "DEL") == 0) {
    if (!has_recon) return API_FAILED;
    free_trx(&recon);
    has_recon = 0;
  } else if (strcmp(command, "M_ONN") == 0) {
    menu_on = 1;
  } else if (strcmp(command, "M_OFF") == 0) {
    menu_on = 0;
  } else if (strcmp(command, "DL_CL") == 0) {
    list_clear(&claims);
  } else {
    return API_FAILED;
  }
  return API_OK;
}

static int trigger(JNIEnv *env, jstring command, jstring track2, jstring amount, const char *additional) {
  char *c = get_text(env, command), *t = get_text(env, track2), *a = get_text(env, amount);
  int ret = run(c, t, a, additional);
  free(c);
  free(t);
  free(a);
  return ret;
}

/* Appends the fields of a result to the buffers in the order the Java side declares them. */
static void fill(JNIEnv *env, const trx_t *t, jobject card, jobject rrn, jobject status, jobject host, jobject auth,
                 jobject scheme, jobject date, jobject time, jobject aid, jobject stan, jobject additional) {
  append(env, card, t->card);
  append(env, rrn, t->rrn);
  append(env, status, t->status);
  append(env, host, t->host);
  append(env, auth, t->auth);
  append(env, scheme, t->scheme);
  append(env, date, t->date);
  append(env, time, t->time);
  append(env, aid, t->aid);
  append(env, stan, t->stan);
  if (additional) append(env, additional, t->additional);
}

static void append_element(JNIEnv *env, jobject buffer, const char *tag, const char *value) {
  size_t len = strlen(value);
  char *out = malloc(len * 5 + 2 * strlen(tag) + 8), *p = out;
  p += sprintf(p, "<%s>", tag);
  for (const char *v = value; *v; v++) {
    if (*v == '<') p += sprintf(p, "&lt;");
    else if (*v == '>') p += sprintf(p, "&gt;");
    else if (*v == '&') p += sprintf(p, "&amp;");
    else *p++ = *v;
  }
  sprintf(p, "</%s>\n", tag);
  append(env, buffer, out);
  free(out);
}

static void append_xml(JNIEnv *env, jobject buffer, const trx_t *t) {
  append(env, buffer, "<TransactionResult>\n");
  append_element(env, buffer, "Command", t->command);
  append_element(env, buffer, "StatusCode", t->status);
  append_element(env, buffer, "HostErrorCode", t->host);
  append_element(env, buffer, "CardNumber", t->card);
  append_element(env, buffer, "RRN", t->rrn);
  append_element(env, buffer, "AuthCode", t->auth);
  append_element(env, buffer, "CardScheme", t->scheme);
  append_element(env, buffer, "Date", t->date);
  append_element(env, buffer, "Time", t->time);
  append_element(env, buffer, "AID", t->aid);
  append_element(env, buffer, "STAN", t->stan);
  append_element(env, buffer, "Amount", t->amount);
  append_element(env, buffer, "AdditionalData", t->additional);
  append(env, buffer, "</TransactionResult>");
}

/* Copies the text between <tag> and </tag> of a request into out; empty when the tag is missing. */
static void request_value(const char *xml, const char *tag, char *out, size_t size) {
  char open[64], close[64];
  snprintf(open, sizeof(open), "<%s>", tag);
  snprintf(close, sizeof(close), "</%s>", tag);
  const char *start = strstr(xml, open), *end;
  out[0] = '\0';
  if (start == NULL) return;
  start += strlen(open);
  end = strstr(start, close);
  if (end == NULL) return;
  snprintf(out, size, "%.*s", (int)(end - start) < (int)size ? (int)(end - start) : (int)size - 1, start);
}

static int perform_mada(JNIEnv *env, jstring command, jstring track2, jstring amount, jobject xml) {
  int ret = trigger(env, command, track2, amount, "");
  if (ret == API_OK && has_last) append_xml(env, xml, &last);
  return ret;
}

static int perform_mada_ex(JNIEnv *env, jstring request, jobject xml) {
  char *text = get_text(env, request);
  char track2[128], command[32], amount[64], cashback[32], approval[32], rrn[32], additional[512], full[160];
  request_value(text, "Track2", track2, sizeof(track2));
  request_value(text, "Command", command, sizeof(command));
  request_value(text, "Amount", amount, sizeof(amount));
  request_value(text, "CashbackAmount", cashback, sizeof(cashback));
  request_value(text, "ApprovalCode", approval, sizeof(approval));
  request_value(text, "Original_RRN", rrn, sizeof(rrn));
  request_value(text, "AdditionalData", additional, sizeof(additional));
  free(text);
  const char *extra = strcmp(command, "CASHBACK") == 0 ? cashback
                      : strcmp(command, "REFUND") == 0 ? rrn
                      : strcmp(command, "ADVICE") == 0 ? approval : "";
  if (extra[0] != '\0') snprintf(full, sizeof(full), "%s;%s", amount, extra);
  else snprintf(full, sizeof(full), "%s", amount);
  int ret = run(command, track2, full, additional);
  if (ret == API_OK && has_last) append_xml(env, xml, &last);
  return ret;
}

static int get_result(JNIEnv *env, jobject card, jobject rrn, jobject status, jobject host, jobject auth, jobject scheme,
                      jobject date, jobject time, jobject aid, jobject stan, jobject additional) {
  if (!has_last) return API_FAILED;
  fill(env, &last, card, rrn, status, host, auth, scheme, date, time, aid, stan, additional);
  return API_OK;
}

static int app_settings(JNIEnv *env, jobject xml) {
  append(env, xml, "<TerminalAppSettings>\n");
  append_element(env, xml, "TerminalID", setting("SPANAPI_TID", "10000001"));
  append_element(env, xml, "RetailerID", setting("SPANAPI_RID", "100000000000001"));
  append_element(env, xml, "Menu", menu_on ? "ON" : "OFF");
  append(env, xml, "</TerminalAppSettings>");
  return API_OK;
}

static int claim_count(JNIEnv *env, jobject count) {
  char text[16];
  snprintf(text, sizeof(text), "%d", claims.count);
  append(env, count, text);
  return API_OK;
}

static int claim_copy(JNIEnv *env, jstring number, jobject card, jobject rrn, jobject status, jobject host, jobject auth,
                      jobject scheme, jobject date, jobject time, jobject aid, jobject stan) {
  char *text = get_text(env, number);
  int index = is_digits(text) && strlen(text) < 9 ? atoi(text) : 0;
  free(text);
  if (index < 1 || index > claims.count) return API_FAILED;
  fill(env, &claims.items[index - 1], card, rrn, status, host, auth, scheme, date, time, aid, stan, NULL);
  return API_OK;
}

static int target(JNIEnv *env, jstring port) {
  char *text = get_text(env, port);
  int ret = target_status(text);
  free(text);
  return ret;
}

#define JNI(name) JNIEXPORT jint JNICALL Java_com_is_spaninteg_SpanInteg_##name
#define OUT11 jobject a1, jobject a2, jobject a3, jobject a4, jobject a5, jobject a6, jobject a7, jobject a8, jobject a9, jobject a10, jobject a11
#define ARGS11 a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11
#define OUT10 jobject a1, jobject a2, jobject a3, jobject a4, jobject a5, jobject a6, jobject a7, jobject a8, jobject a9, jobject a10
#define ARGS10 a1, a2, a3, a4, a5, a6, a7, a8, a9, a10
#define CHECK(port) do { int status = target(env, port); if (status != API_OK) return status; } while (0)

JNI(api_1CheckExistance)(JNIEnv *env, jclass cls) {
  return API_OK;
}

JNI(api_1CheckExistanceWithCom)(JNIEnv *env, jclass cls, jstring port) {
  return target(env, port);
}

JNI(api_1GetTerminalParams)(JNIEnv *env, jclass cls, jobject tid, jobject rid) {
  append(env, tid, setting("SPANAPI_TID", "10000001"));
  append(env, rid, setting("SPANAPI_RID", "100000000000001"));
  return API_OK;
}

JNI(api_1GetTerminalParamsWithCom)(JNIEnv *env, jclass cls, jstring port, jobject tid, jobject rid) {
  CHECK(port);
  return Java_com_is_spaninteg_SpanInteg_api_1GetTerminalParams(env, cls, tid, rid);
}

JNI(api_1TriggerTrxTrack2)(JNIEnv *env, jclass cls, jstring command, jstring track2, jstring amount, jstring subno) {
  return trigger(env, command, track2, amount, "");
}

JNI(api_1TriggerTrxTrack2WithCom)(JNIEnv *env, jclass cls, jstring port, jstring command, jstring track2, jstring amount, jstring subno) {
  CHECK(port);
  return trigger(env, command, track2, amount, "");
}

JNI(api_1GetTransactionResult)(JNIEnv *env, jclass cls, OUT11) {
  return get_result(env, ARGS11);
}

JNI(api_1GetTransactionResultWithCom)(JNIEnv *env, jclass cls, jstring port, OUT11) {
  CHECK(port);
  return get_result(env, ARGS11);
}

JNI(api_1PerformEcrTrx)(JNIEnv *env, jclass cls, jstring command, jstring track2, jstring amount, jstring subno, OUT11) {
  int ret = trigger(env, command, track2, amount, "");
  if (ret == API_OK && has_last) get_result(env, ARGS11);
  return ret;
}

JNI(api_1PerformEcrTrxWithCom)(JNIEnv *env, jclass cls, jstring port, jstring command, jstring track2, jstring amount, jstring subno, OUT11) {
  CHECK(port);
  return Java_com_is_spaninteg_SpanInteg_api_1PerformEcrTrx(env, cls, command, track2, amount, subno, ARGS11);
}

JNI(api_1PerformMadaEcrTrx)(JNIEnv *env, jclass cls, jstring command, jstring track2, jstring amount, jstring subno, jobject xml) {
  return perform_mada(env, command, track2, amount, xml);
}

JNI(api_1PerformMadaEcrTrxWithCom)(JNIEnv *env, jclass cls, jstring port, jstring command, jstring track2, jstring amount, jstring subno, jobject xml) {
  CHECK(port);
  return perform_mada(env, command, track2, amount, xml);
}

JNI(api_1PerformMadaEcrTrx_1ex)(JNIEnv *env, jclass cls, jstring request, jobject xml) {
  return perform_mada_ex(env, request, xml);
}

JNI(api_1PerformMadaEcrTrxWithCom_1ex)(JNIEnv *env, jclass cls, jstring port, jstring request, jobject xml) {
  CHECK(port);
  return perform_mada_ex(env, request, xml);
}

JNI(api_1GetMadaTransactionResult)(JNIEnv *env, jclass cls, jobject xml) {
  if (!has_last) return API_FAILED;
  append_xml(env, xml, &last);
  return API_OK;
}

JNI(api_1GetMadaTransactionResultWithCom)(JNIEnv *env, jclass cls, jstring port, jobject xml) {
  CHECK(port);
  return Java_com_is_spaninteg_SpanInteg_api_1GetMadaTransactionResult(env, cls, xml);
}

JNI(api_1GetMadaRecon)(JNIEnv *env, jclass cls, jobject xml) {
  if (!has_recon) return API_FAILED;
  append_xml(env, xml, &recon);
  return API_OK;
}

JNI(api_1GetMadaReconResultWithCom)(JNIEnv *env, jclass cls, jstring port, jobject xml) {
  CHECK(port);
  return Java_com_is_spaninteg_SpanInteg_api_1GetMadaRecon(env, cls, xml);
}

JNI(api_1GetTerminalAppSettings)(JNIEnv *env, jclass cls, jobject xml) {
  return app_settings(env, xml);
}

JNI(api_1GetTerminalAppSettingsWithCom)(JNIEnv *env, jclass cls, jstring port, jobject xml) {
  CHECK(port);
  return app_settings(env, xml);
}

JNI(api_1GetCardHolderName)(JNIEnv *env, jclass cls, jobject chn) {
  append(env, chn, holder_name);
  return API_OK;
}

JNI(api_1GetCardHolderNameWithCom)(JNIEnv *env, jclass cls, jstring port, jobject chn) {
  CHECK(port);
  append(env, chn, holder_name);
  return API_OK;
}

JNI(api_1CheckClaim)(JNIEnv *env, jclass cls, jobject count) {
  return claim_count(env, count);
}

JNI(api_1CheckClaimWithCom)(JNIEnv *env, jclass cls, jstring port, jobject count) {
  CHECK(port);
  return claim_count(env, count);
}

JNI(api_1GetClaimCopyByNumber)(JNIEnv *env, jclass cls, jstring number, OUT10) {
  return claim_copy(env, number, ARGS10);
}

JNI(api_1GetClaimCopyByNumberWithCom)(JNIEnv *env, jclass cls, jstring port, jstring number, OUT10) {
  CHECK(port);
  return claim_copy(env, number, ARGS10);
}
