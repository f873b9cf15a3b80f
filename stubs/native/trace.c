/*
 * Stand-in for the native library "trace" that com.beltador.trace.Trace and TraceRoute load. The
 * device's ping and traceroute library is not part of this project; this small JNI library does the
 * work over ICMP: a raw socket where the process may open one, else an unprivileged ICMP datagram
 * socket (as net.ipv4.ping_group_range allows).
 * - Trace.native_ping(host, count, timeout ms) resolves the host (reported through onParseHost) and
 *   sends count echo requests one after another, each reply reported through onReceived.
 * - TraceRoute.execute(args) takes traceroute's arguments (-m max hops, -q probes a hop, -w seconds
 *   to wait, the host; other options, -I among them, change nothing: every probe is an ICMP echo
 *   request), sends probes of growing TTL until the host answers, and reports through on_header, on_ttl,
 *   on_route (timeouts as "*", the boolean set for a hop's first answer), on_delay and appendResult
 *   (traceroute's lines). It returns 0, or an error code when the host does not resolve or no ICMP
 *   socket opens; a ping then gets no reply.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <linux/errqueue.h>
#include <netdb.h>
#include <netinet/ip.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define DATA_LEN 56

struct probe {
    int fd, raw;
    unsigned short id;
    struct sockaddr_in to;
};

/* What answered a probe: nothing (timeout), the host's echo reply, or an ICMP error from a hop. */
enum { NONE, ECHO, HOP };

struct reply {
    int kind, len, ttl;
    double ms;
    char from[INET_ADDRSTRLEN];
};

static double now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1e3 + t.tv_nsec / 1e6;
}

static unsigned short checksum(const void *data, int len) {
    const unsigned short *p = data;
    unsigned long sum = 0;
    for (; len > 1; len -= 2) sum += *p++;
    if (len) sum += *(const unsigned char *) p;
    sum = (sum >> 16) + (sum & 0xffff);
    sum += sum >> 16;
    return (unsigned short) ~sum;
}

static int resolve(const char *host, struct sockaddr_in *to, char *ip) {
    struct addrinfo hints = {0}, *res;
    hints.ai_family = AF_INET;
    if (getaddrinfo(host, NULL, &hints, &res) != 0) return -1;
    *to = *(struct sockaddr_in *) res->ai_addr;
    freeaddrinfo(res);
    inet_ntop(AF_INET, &to->sin_addr, ip, INET_ADDRSTRLEN);
    return 0;
}

/* A raw ICMP socket, else an ICMP datagram socket; -1 with errno set when neither opens. */
static int open_probe(struct probe *p) {
    static unsigned short ids;
    int on = 1;
    p->raw = 1;
    p->fd = socket(AF_INET, SOCK_RAW, IPPROTO_ICMP);
    if (p->fd < 0) {
        p->raw = 0;
        p->fd = socket(AF_INET, SOCK_DGRAM, IPPROTO_ICMP);
        if (p->fd < 0) return -1;
        setsockopt(p->fd, IPPROTO_IP, IP_RECVTTL, &on, sizeof on);
        setsockopt(p->fd, IPPROTO_IP, IP_RECVERR, &on, sizeof on);
    }
    p->id = (unsigned short) (getpid() + __sync_add_and_fetch(&ids, 1));
    return 0;
}

/* Sends echo request seq (with the given TTL, 0 for the default); the time it left, or -1. */
static double send_echo(struct probe *p, int seq, int ttl) {
    unsigned char buf[sizeof(struct icmphdr) + DATA_LEN] = {0};
    struct icmphdr *icmp = (struct icmphdr *) buf;
    icmp->type = ICMP_ECHO;
    icmp->un.echo.id = htons(p->id);
    icmp->un.echo.sequence = htons(seq);
    icmp->checksum = checksum(buf, sizeof buf);
    if (ttl > 0) setsockopt(p->fd, IPPROTO_IP, IP_TTL, &ttl, sizeof ttl);
    double sent = now_ms();
    return sendto(p->fd, buf, sizeof buf, 0, (struct sockaddr *) &p->to, sizeof p->to) < 0 ? -1 : sent;
}

/* Whether an echo request we sent, quoted at icmp (len bytes), is probe seq. */
static int is_probe(struct probe *p, const struct icmphdr *icmp, ssize_t len, int seq) {
    return len >= 8 && icmp->type == ICMP_ECHO && ntohs(icmp->un.echo.sequence) == seq
        && (!p->raw || ntohs(icmp->un.echo.id) == p->id);
}

/* Classifies one received packet; its source is already in r->from. */
static int classify(struct probe *p, unsigned char *buf, ssize_t n, int err, struct msghdr *msg, int seq, struct reply *r) {
    if (err) {  /* datagram socket: an ICMP error about our probe, from the error queue */
        for (struct cmsghdr *c = CMSG_FIRSTHDR(msg); c; c = CMSG_NXTHDR(msg, c)) {
            struct sock_extended_err *ee = (struct sock_extended_err *) CMSG_DATA(c);
            if (c->cmsg_level != IPPROTO_IP || c->cmsg_type != IP_RECVERR || ee->ee_origin != SO_EE_ORIGIN_ICMP) continue;
            inet_ntop(AF_INET, &((struct sockaddr_in *) SO_EE_OFFENDER(ee))->sin_addr, r->from, sizeof r->from);
            return is_probe(p, (struct icmphdr *) buf, n, seq) ? HOP : NONE;
        }
        return NONE;
    }
    int hl = 0;
    if (p->raw) {
        hl = ((struct iphdr *) buf)->ihl * 4;
        r->ttl = ((struct iphdr *) buf)->ttl;
    } else {
        for (struct cmsghdr *c = CMSG_FIRSTHDR(msg); c; c = CMSG_NXTHDR(msg, c)) {
            if (c->cmsg_level == IPPROTO_IP && c->cmsg_type == IP_TTL) memcpy(&r->ttl, CMSG_DATA(c), sizeof(int));
        }
    }
    struct icmphdr *icmp = (struct icmphdr *) (buf + hl);
    r->len = (int) (n - hl);
    if (r->len < 8) return NONE;
    if (icmp->type == ICMP_ECHOREPLY && ntohs(icmp->un.echo.sequence) == seq && (!p->raw || ntohs(icmp->un.echo.id) == p->id)) return ECHO;
    if (!p->raw || (icmp->type != ICMP_TIME_EXCEEDED && icmp->type != ICMP_DEST_UNREACH) || r->len < 8 + 20) return NONE;
    unsigned char *quoted = buf + hl + 8;
    int qhl = ((struct iphdr *) quoted)->ihl * 4;
    return is_probe(p, (struct icmphdr *) (quoted + qhl), r->len - 8 - qhl, seq) ? HOP : NONE;
}

/* Waits up to timeout ms after sent for what answers probe seq. */
static void wait_reply(struct probe *p, int seq, int timeout, double sent, struct reply *r) {
    r->kind = NONE;
    while (r->kind == NONE) {
        int left = (int) (sent + timeout - now_ms());
        struct pollfd pfd = {p->fd, POLLIN, 0};
        if (left <= 0 || poll(&pfd, 1, left) <= 0) return;
        unsigned char buf[1500], ctl[512];
        struct sockaddr_in from;
        struct iovec iov = {buf, sizeof buf};
        struct msghdr msg = {&from, sizeof from, &iov, 1, ctl, sizeof ctl, 0};
        int err = !p->raw && (pfd.revents & POLLERR);
        ssize_t n = recvmsg(p->fd, &msg, err ? MSG_ERRQUEUE : 0);
        if (n < 0) continue;
        r->ms = now_ms() - sent;
        inet_ntop(AF_INET, &from.sin_addr, r->from, sizeof r->from);
        r->kind = classify(p, buf, n, err, &msg, seq, r);
    }
}

JNIEXPORT void JNICALL Java_com_beltador_trace_Trace_native_1ping(JNIEnv *env, jclass cls, jstring domain, jint count, jint timeout) {
    jmethodID on_parse_host = (*env)->GetStaticMethodID(env, cls, "onParseHost", "(Ljava/lang/String;Ljava/lang/String;)V");
    jmethodID on_received = (*env)->GetStaticMethodID(env, cls, "onReceived", "(ILjava/lang/String;IID)V");
    const char *host = (*env)->GetStringUTFChars(env, domain, NULL);
    struct probe p;
    char ip[INET_ADDRSTRLEN];
    int resolved = resolve(host, &p.to, ip) == 0;
    (*env)->ReleaseStringUTFChars(env, domain, host);
    if (!resolved) return;
    jstring jip = (*env)->NewStringUTF(env, ip);
    (*env)->CallStaticVoidMethod(env, cls, on_parse_host, domain, jip);
    if (open_probe(&p) < 0) {
        perror("ping: no ICMP socket");
        return;
    }
    for (int seq = 1; seq <= count && !(*env)->ExceptionCheck(env); seq++) {
        struct reply r;
        double sent = send_echo(&p, seq, 0);
        if (sent < 0) continue;
        wait_reply(&p, seq, timeout, sent, &r);
        if (r.kind != ECHO) continue;
        jstring from = (*env)->NewStringUTF(env, r.from);
        (*env)->CallStaticVoidMethod(env, cls, on_received, r.len, from, seq, r.ttl, r.ms);
        (*env)->DeleteLocalRef(env, from);
    }
    close(p.fd);
}

static void append(JNIEnv *env, jclass cls, jmethodID mid, const char *text) {
    jstring s = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticVoidMethod(env, cls, mid, s);
    (*env)->DeleteLocalRef(env, s);
}

JNIEXPORT jint JNICALL Java_com_beltador_trace_TraceRoute_execute(JNIEnv *env, jobject self, jobjectArray args) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID on_header = (*env)->GetStaticMethodID(env, cls, "on_header", "(Ljava/lang/String;Ljava/lang/String;II)V");
    jmethodID on_ttl = (*env)->GetStaticMethodID(env, cls, "on_ttl", "(I)V");
    jmethodID on_route = (*env)->GetStaticMethodID(env, cls, "on_route", "(Ljava/lang/String;Ljava/lang/String;IZ)V");
    jmethodID on_delay = (*env)->GetStaticMethodID(env, cls, "on_delay", "(D)V");
    jmethodID append_result = (*env)->GetStaticMethodID(env, cls, "appendResult", "(Ljava/lang/String;)V");
    int max_hops = 30, queries = 3, n = (*env)->GetArrayLength(env, args);
    double wait = 5;
    char host[256] = "", opt[256], ip[INET_ADDRSTRLEN], text[512];
    for (int i = 1; i < n; i++) {
        jstring arg = (*env)->GetObjectArrayElement(env, args, i);
        const char *s = (*env)->GetStringUTFChars(env, arg, NULL);
        snprintf(opt, sizeof opt, "%s", s);
        (*env)->ReleaseStringUTFChars(env, arg, s);
        (*env)->DeleteLocalRef(env, arg);
        if (opt[0] != '-') snprintf(host, sizeof host, "%s", opt);
        else if (i + 1 < n && opt[1] && !opt[2] && strchr("mqw", opt[1])) {
            jstring value = (*env)->GetObjectArrayElement(env, args, ++i);
            const char *v = (*env)->GetStringUTFChars(env, value, NULL);
            if (opt[1] == 'm') max_hops = atoi(v);
            else if (opt[1] == 'q') queries = atoi(v);
            else wait = atof(v);
            (*env)->ReleaseStringUTFChars(env, value, v);
            (*env)->DeleteLocalRef(env, value);
        }
    }
    struct probe p;
    if (resolve(host, &p.to, ip) != 0) {
        fprintf(stderr, "traceroute: cannot resolve \"%s\"\n", host);
        return EINVAL;
    }
    if (open_probe(&p) < 0) {
        int error = errno;
        perror("traceroute: no ICMP socket");
        return error;
    }
    int bytes = (int) (sizeof(struct iphdr) + sizeof(struct icmphdr) + DATA_LEN), seq = 0, reached = 0;
    jstring jhost = (*env)->NewStringUTF(env, host), jip = (*env)->NewStringUTF(env, ip);
    (*env)->CallStaticVoidMethod(env, cls, on_header, jhost, jip, max_hops, bytes);
    snprintf(text, sizeof text, "traceroute to %s (%s), %d hops max, %d byte packets\n", host, ip, max_hops, bytes);
    append(env, cls, append_result, text);
    for (int ttl = 1; ttl <= max_hops && !reached && !(*env)->ExceptionCheck(env); ttl++) {
        (*env)->CallStaticVoidMethod(env, cls, on_ttl, ttl);
        snprintf(text, sizeof text, "%2d ", ttl);
        append(env, cls, append_result, text);
        for (int q = 0, answered = 0; q < queries && !(*env)->ExceptionCheck(env); q++) {
            struct reply r = {NONE};
            double sent = send_echo(&p, ++seq, ttl);
            if (sent >= 0) wait_reply(&p, seq, (int) (wait * 1000), sent, &r);
            jstring from = (*env)->NewStringUTF(env, r.kind == NONE ? "*" : r.from);
            (*env)->CallStaticVoidMethod(env, cls, on_route, from, from, ttl, r.kind != NONE && !answered);
            (*env)->DeleteLocalRef(env, from);
            if (r.kind == NONE) {
                append(env, cls, append_result, " *");
                continue;
            }
            (*env)->CallStaticVoidMethod(env, cls, on_delay, r.ms);
            if (!answered) {
                snprintf(text, sizeof text, " %s (%s)", r.from, r.from);
                append(env, cls, append_result, text);
            }
            snprintf(text, sizeof text, "  %.3f ms", r.ms);
            append(env, cls, append_result, text);
            answered = 1;
            reached |= strcmp(r.from, ip) == 0;
        }
        append(env, cls, append_result, "\n");
    }
    close(p.fd);
    return 0;
}
