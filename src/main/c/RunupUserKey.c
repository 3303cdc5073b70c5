/*
 * libRunupUserKey: the Runup SDK's request signing. Each native method of
 * tw.com.torlabex.passport.RunupUserKey returns HMAC-SHA256 of its arguments as lower-case hex.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char *USER_KEY = "RunupUserKey";

static const uint32_t K[64] = {
	0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
	0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
	0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
	0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
	0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
	0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
	0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
	0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void block(uint32_t h[8], const unsigned char *p) {
	uint32_t w[64], a, b, c, d, e, f, g, k, t1, t2;
	int i;
	for (i = 0; i < 16; i++)
		w[i] = (uint32_t)p[4 * i] << 24 | (uint32_t)p[4 * i + 1] << 16 | (uint32_t)p[4 * i + 2] << 8 | p[4 * i + 3];
	for (i = 16; i < 64; i++)
		w[i] = w[i - 16] + (ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3)) + w[i - 7]
			+ (ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10));
	a = h[0]; b = h[1]; c = h[2]; d = h[3]; e = h[4]; f = h[5]; g = h[6]; k = h[7];
	for (i = 0; i < 64; i++) {
		t1 = k + (ROR(e, 6) ^ ROR(e, 11) ^ ROR(e, 25)) + ((e & f) ^ (~e & g)) + K[i] + w[i];
		t2 = (ROR(a, 2) ^ ROR(a, 13) ^ ROR(a, 22)) + ((a & b) ^ (a & c) ^ (b & c));
		k = g; g = f; f = e; e = d + t1; d = c; c = b; b = a; a = t1 + t2;
	}
	h[0] += a; h[1] += b; h[2] += c; h[3] += d; h[4] += e; h[5] += f; h[6] += g; h[7] += k;
}

/* SHA-256 of the two parts one after the other. */
static void sha256(const unsigned char *p1, size_t n1, const unsigned char *p2, size_t n2, unsigned char out[32]) {
	uint32_t h[8] = {0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
	size_t total = n1 + n2, padded = ((total + 9 + 63) / 64) * 64, i;
	unsigned char *buf = calloc(padded, 1);
	memcpy(buf, p1, n1);
	memcpy(buf + n1, p2, n2);
	buf[total] = 0x80;
	for (i = 0; i < 8; i++)
		buf[padded - 1 - i] = (unsigned char)((uint64_t)total * 8 >> (8 * i));
	for (i = 0; i < padded; i += 64)
		block(h, buf + i);
	free(buf);
	for (i = 0; i < 32; i++)
		out[i] = (unsigned char)(h[i / 4] >> (24 - 8 * (i % 4)));
}

static jstring hmac_hex(JNIEnv *env, const char *key, const char *msg) {
	unsigned char k[64] = {0}, ipad[64], opad[64], inner[32], mac[32];
	char hex[65];
	size_t klen = strlen(key), i;
	if (klen > 64)
		sha256((const unsigned char *)key, klen, NULL, 0, k);
	else
		memcpy(k, key, klen);
	for (i = 0; i < 64; i++) {
		ipad[i] = k[i] ^ 0x36;
		opad[i] = k[i] ^ 0x5c;
	}
	sha256(ipad, 64, (const unsigned char *)msg, strlen(msg), inner);
	sha256(opad, 64, inner, 32, mac);
	for (i = 0; i < 32; i++)
		sprintf(hex + 2 * i, "%02x", mac[i]);
	return (*env)->NewStringUTF(env, hex);
}

/* A null argument signs as the empty text. */
static const char *chars(JNIEnv *env, jstring s) {
	return s == NULL ? "" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
	if (s != NULL)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

static jstring keyed(JNIEnv *env, jstring key, jstring msg) {
	const char *k = chars(env, key), *m = chars(env, msg);
	jstring result = hmac_hex(env, k, m);
	release(env, key, k);
	release(env, msg, m);
	return result;
}

JNIEXPORT jstring JNICALL Java_tw_com_torlabex_passport_RunupUserKey_getRunupUserKey(JNIEnv *env, jobject self, jstring time) {
	const char *t = chars(env, time);
	jstring result = hmac_hex(env, USER_KEY, t);
	release(env, time, t);
	return result;
}

JNIEXPORT jstring JNICALL Java_tw_com_torlabex_passport_RunupUserKey_getRunupURLKey(JNIEnv *env, jobject self, jstring time, jstring value) {
	return keyed(env, time, value);
}

JNIEXPORT jstring JNICALL Java_tw_com_torlabex_passport_RunupUserKey_getRunupCooperKey(JNIEnv *env, jobject self, jstring time, jstring cooperKey) {
	return keyed(env, cooperKey, time);
}
