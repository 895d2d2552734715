'use strict';
/*
 * Stand-in of the app's own backend (the real one can't be had here), for tests and the start command.
 * Plain `http` plus socket.io; all state lives in memory and every answer is computed from that state
 * and the request. Start: node stubs/server/server.js --port N  (0 or absent: a free port); it prints
 * one line "LISTENING <port>" on stdout when ready. It listens on loopback only.
 *
 * - App endpoints: POST <any prefix>/<name>, JSON or multipart bodies, names as in app.api.ApiService.
 *   Answers {"success":true,...} or {"success":false,"error_code":N} in the shapes of the app's models.
 * - Google web API paths: GET .../geocode/json, .../directions/json, .../distancematrix/json, computed
 *   from the coordinates (straight lines, haversine, a fixed speed) and the Places stand-in's place list
 *   (stubs/java/com/google/android/libraries/places/api/places.tsv), so both know the same places.
 * - socket.io: a trip's changes are emitted on the event named by the quoted trip id, e.g. "'abc'".
 * - Images: GET /uploads/<file> serves uploads; GET /images/<name>.png a plain square drawn from the name.
 * - Control endpoints (the driver's app and the admin panel are not here):
 *   POST /__driver/advance {trip_id, status?}  status 1,2,4,6,7,9 (default: the next one), "rejected"
 *                                              or "cancelled"; emits the change on the trip's channel.
 *   POST /__driver/move {trip_id, latitude, longitude} or {trip_id, fraction}: moves the driver, emits it.
 *   POST /__admin/wallet {user_id|user_phone|email, amount}: credits (or debits) the user's wallet.
 *   POST /__admin/corporate {user_id|user_phone|email, name?, phone?}: a corporate invitation to answer.
 *   POST /__admin/cancel_trip {trip_id}: the admin panel cancels a trip.
 *   POST /__admin/trip_time {trip_id, user_create_time}: dates a trip back (ms or ISO), as if made then.
 *   POST /__admin/settings {name: value, ...}: overrides admin settings (e.g. user_email_verification).
 *   GET /__state: dump of the whole state.
 * - Pushes (Firebase Cloud Messaging on the real server): where the real server would push to the user's
 *   phone (the driver's steps, cancellations, a corporate invitation), a data message is kept in
 *   state.pushes as {to: <the user's device_token>, text, data: {id, message, extraParam}, at}; `id` names the
 *   app's local broadcast "eber.client.<id>", extraParam is JSON (the trip's {trip_id}, or the invitation).
 */
const http = require('http');
const crypto = require('crypto');
const zlib = require('zlib');
const { Server } = require('socket.io');
const seed = require('./seed.json');

const SPEED_KMH = 30;          // fixed driving speed for times (directions, matrix, fares)
const PAGE_SIZE = 10;          // trip history page size
const MAX_SPLIT_USERS = 3;
const APP_VERSION = '1.4.6';   // the version the app compares against
const GATEWAYS = [{ id: 10, name: 'Stripe' }];
const E = {
    TOKEN: 451, NOT_REGISTERED: 411, PASSWORD: 412, PHONE_TAKEN: 413, EMAIL_TAKEN: 414, BAD_INPUT: 415,
    USER_NOT_FOUND: 416, NO_CITY: 421, TYPE: 422, TRIP: 431, CANCEL_LATE: 432, TRIP_STATE: 433, NO_CARD: 435,
    PROMO: 441, PROMO_USED: 442, PROMO_MODE: 443, PROMO_EXISTS: 444, CARD: 461, CARD_DUP: 462,
    PENDING_PAYMENT: 464, AMOUNT: 471, GATEWAY: 472, PAYMENT: 473, CONTACT: 481, NO_CONTACT: 482,
    CONTACT_DUP: 483, DOC: 491, DOC_FIELDS: 492, DRIVER: 493, SPLIT: 494, CORPORATE: 495, NOT_FOUND: 404
};

// ---------------------------------------------------------------- small helpers
const R2 = v => Math.round((Number(v) || 0) * 100) / 100;
const iso = ms => new Date(ms == null ? Date.now() : ms).toISOString();
const digits = s => String(s == null ? '' : s).replace(/\D/g, '');
const num = (v, d = 0) => (v === '' || v == null || isNaN(Number(v)) ? d : Number(v));
const truthy = v => v === true || v === 1 || v === '1' || v === 'true';
const str = v => (v == null ? '' : String(v));
let idSeq = 0;
const newId = () => (Date.now().toString(16) + (++idSeq).toString(16).padStart(6, '0')
    + crypto.randomBytes(4).toString('hex')).slice(-24);
const ok = (extra) => Object.assign({ success: true }, extra);
const fail = (code, extra) => Object.assign({ success: false, error_code: code }, extra);
const symbol = code => ({ USD: '$', EUR: '€' }[code] || code);

// ---------------------------------------------------------------- geometry
const rad = d => d * Math.PI / 180;
function km(a, b) {
    const h = Math.sin(rad(b[0] - a[0]) / 2) ** 2
        + Math.cos(rad(a[0])) * Math.cos(rad(b[0])) * Math.sin(rad(b[1] - a[1]) / 2) ** 2;
    return 12742 * Math.asin(Math.min(1, Math.sqrt(h)));
}
function bearingOf(a, b) {
    const y = Math.sin(rad(b[1] - a[1])) * Math.cos(rad(b[0]));
    const x = Math.cos(rad(a[0])) * Math.sin(rad(b[0])) - Math.sin(rad(a[0])) * Math.cos(rad(b[0])) * Math.cos(rad(b[1] - a[1]));
    return R2((Math.atan2(y, x) * 180 / Math.PI + 360) % 360);
}
const lerp = (a, b, f) => [a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f];
const pathKm = p => p.reduce((s, q, i) => (i ? s + km(p[i - 1], q) : 0), 0);
const toUnit = (k, unit) => (unit === 0 ? k * 0.621371 : k);   // unit 1 = km, 0 = miles
function encodePolyline(points) {     // Google's encoded polyline algorithm
    const enc = v => {
        v = v < 0 ? ~(v << 1) : v << 1;
        let s = '';
        while (v >= 0x20) { s += String.fromCharCode((0x20 | (v & 0x1f)) + 63); v >>= 5; }
        return s + String.fromCharCode(v + 63);
    };
    let out = '', pl = 0, pg = 0;
    for (const [lat, lng] of points) {
        const a = Math.round(lat * 1e5), b = Math.round(lng * 1e5);
        out += enc(a - pl) + enc(b - pg); pl = a; pg = b;
    }
    return out;
}
function parsePoint(s) {
    if (s && typeof s === 'object') return [num(s.latitude ?? s.lat), num(s.longitude ?? s.lng)];
    const m = /^\s*(-?\d+(?:\.\d+)?)\s*,\s*(-?\d+(?:\.\d+)?)\s*$/.exec(str(s));
    if (m) return [Number(m[1]), Number(m[2])];
    const p = findPlaces(str(s))[0];
    return p ? p.location : null;
}

// ---------------------------------------------------------------- world (seed)
const countries = seed.countries;
const cities = seed.cities;
// The Places stand-in's rows (place id, name, address, latitude, longitude, country), each in the city around it.
const places = require('fs').readFileSync(require('path').join(__dirname,
    '../java/com/google/android/libraries/places/api/places.tsv'), 'utf8').split('\n')
    .filter(l => l.trim() && !l.startsWith('#')).map(l => l.split('\t'))
    .map(c => ({ name: c[1], location: [Number(c[3]), Number(c[4])] }))
    .map(p => Object.assign(p, { city: (cityAt(p.location) || {})._id }));
const countryById = id => countries.find(c => c._id === id);
function findCountry(name, code, phoneCode) {
    const n = str(name).toLowerCase(), c = str(code).toUpperCase();
    return countries.find(x => (n && x.country_name.toLowerCase() === n) || (c && x.alpha2 === c))
        || countries.find(x => phoneCode && digits(x.country_phone_code) === digits(phoneCode));
}
function cityAt(p) {
    let best = null, bd = Infinity;
    for (const c of cities) { const d = km(p, c.location); if (d <= c.radius_km && d < bd) { best = c; bd = d; } }
    return best;
}
function findPlaces(q) {
    q = q.toLowerCase().trim();
    if (!q) return [];
    const hit = x => q.includes(x.toLowerCase()) || x.toLowerCase().includes(q);
    return places.filter(p => hit(p.name))
        .concat(cities.filter(c => hit(c.cityname)).map(c => ({ name: c.cityname, city: c._id, location: c.location })));
}
function reverse(p) {
    const city = cityAt(p);
    if (!city) return null;
    const country = countryById(city.country);
    const place = places.filter(x => x.city === city._id && km(p, x.location) <= 0.3)
        .sort((a, b) => km(p, a.location) - km(p, b.location))[0];
    const head = place ? place.name : p[0].toFixed(5) + ', ' + p[1].toFixed(5);
    return { city, country, formatted_address: [head, city.cityname, city.state, country.country_name].join(', ') };
}
const addressOf = p => (reverse(p) || { formatted_address: p[0].toFixed(5) + ', ' + p[1].toFixed(5) }).formatted_address;
function geocodeResult(p) {
    const r = reverse(p);
    if (!r) return null;
    const comp = (long, short, type) => ({ long_name: long, short_name: short, types: [type, 'political'] });
    return {
        formatted_address: r.formatted_address, place_id: 'loc:' + p[0].toFixed(6) + ',' + p[1].toFixed(6),
        types: ['street_address'],
        address_components: [comp(r.city.cityname, r.city.cityname, 'locality'),
            comp(r.city.district, r.city.district, 'administrative_area_level_2'),
            comp(r.city.state, r.city.state, 'administrative_area_level_1'),
            comp(r.country.country_name, r.country.alpha2, 'country')],
        geometry: { location: { lat: p[0], lng: p[1] }, location_type: 'APPROXIMATE' }
    };
}
const onIsland = p => seed.islands.find(i => km(p, i.location) <= i.radius_km) || null;

// City types: every seed type in every city, with its models, capacities, services and specifications.
const types = [];
const typeById = id => types.find(t => t._id === id);
const choiceNames = {};   // id -> name of a model, capacity, service or specification
for (const city of cities) {
    for (const s of (city.no_service ? [] : seed.types)) {
        const id = city._id + '_' + s.key;
        const spec = (p, x, i) => (choiceNames[p + '_p' + i] = x.specification_name,
            { _id: p + '_p' + i, specification_name: x.specification_name, specification_note: x.specification_note });
        const service = (p, x, i) => {
            const sid = p + '_s' + i;
            choiceNames[sid] = x.service_name;
            return { _id: sid, service_name: x.service_name, courier_type: x.courier_type || 0, unit: 1,
                specifications: (x.specifications || []).map((y, k) => spec(sid, y, k)), type_service_details: [] };
        };
        types.push({
            _id: id, city_id: city._id, key: s.key, typename: s.typename,
            type_details: { _id: s.key, typename: s.typename, typename2: s.typename2, type_image_url: 'images/type_' + s.key + '.png',
                is_use_model: s.is_use_model, is_use_capacity: s.is_use_capacity, is_use_services: s.is_use_services,
                is_use_specification: s.is_use_specification, model_type: s.model_type },
            type_model_details: (s.models || []).map((m, i) => {
                const mid = id + '_m' + i;
                choiceNames[mid] = m.model_name;
                return { _id: mid, model_name: m.model_name, model_image_url: 'images/model_' + mid + '.png', unit: 1,
                    courier_type: 0, specifications: [], type_service_details: (m.services || []).map((x, j) => service(mid, x, j)) };
            }),
            type_capacity_details: (s.capacities || []).map((c, i) => (choiceNames[id + '_c' + i] = c.capacity_name,
                { _id: id + '_c' + i, capacity_name: c.capacity_name, unit: c.unit, courier_type: 0, specifications: [], type_service_details: [] })),
            type_service_details: (s.services || []).map((x, j) => service(id, x, j)),
            vehicle_price_type: s.vehicle_price_type, car_model: s.car_model,
            base_price: s.base_price, base_price_distance: s.base_price_distance, base_price_time: s.base_price_time,
            price_per_unit_distance: s.price_per_unit_distance, price_for_total_time: s.price_for_total_time,
            price_for_waiting_time: s.price_for_waiting_time, waiting_time_start_after_minute: s.waiting_time_start_after_minute,
            min_fare: s.min_fare, tax: s.tax, user_tax: s.user_tax, user_miscellaneous_fee: s.user_miscellaneous_fee,
            max_space: s.max_space,   // cancellation_fee below: a percentage of the trip's fare
            cancellation_fee: s.cancellation_fee
        });
    }
}
const typeOut = t => { const o = Object.assign({}, t); delete o.car_model; return o; };
function cityDetail(city) {
    const c = countryById(city.country);
    return { _id: city._id, cityname: city.cityname, countryid: c._id, countryname: c.country_name, country_code: c.alpha2,
        currency: c.currency, timezone: city.timezone, unit: city.unit, is_payment_mode_card: 1, is_payment_mode_cash: 1,
        is_promo_apply_for_card: 1, is_promo_apply_for_cash: 1, is_ask_user_for_fixed_fare: false };
}
const countryOut = c => c && ({ _id: c._id, country_name: c.country_name, countryname: c.country_name,
    country_phone_code: c.country_phone_code, phone_number_length: c.phone_number_length,
    phone_number_min_length: c.phone_number_min_length, country_code: c.alpha2, alpha2: c.alpha2,
    currency: c.currency, referral: c.is_referral });

// ---------------------------------------------------------------- state
const S = { users: [], trips: [], providers: [], intents: [], otps: {}, outbox: [], calls: [], pushes: [],
    tripSeq: 1000, walletSeq: 0, userSeq: 0 };
const images = {};   // path -> {type, data}

// Drivers: two per type in every city, placed around the city centre.
seed.types.forEach((s, ti) => cities.filter(c => !c.no_service).forEach((city, ci) => [0, 1].forEach(k => {
    const n = S.providers.length, fn = seed.first_names[n % 8], ln = seed.last_names[(n * 3 + ci) % 8];
    const c = countryById(city.country), a = rad(ti * 60 + k * 30), d = 1.2 + k * 0.8;
    const loc = [city.location[0] + d / 111 * Math.cos(a), city.location[1] + d / 111 * Math.sin(a) / Math.cos(rad(city.location[0]))];
    const heavy = ['truck', 'flatbed', 'crane'].includes(s.key);
    S.providers.push({ _id: newId(), first_name: fn, last_name: ln, email: (fn + '.' + ln + n + '@drivers.example').toLowerCase(),
        phone: String(4120000000 + n * 7919).slice(-c.phone_number_length), country_phone_code: c.country_phone_code,
        picture: 'images/driver_' + n + '.png', rate: 4 + ((n * 37) % 10) / 10, rate_count: 10 + n, car_model: s.car_model,
        car_number: 'AB' + (100 + n) + String.fromCharCode(65 + (n % 26)), cedula: 'V-' + (12000000 + n * 7919),
        type_id: city._id + '_' + s.key, city_id: city._id, location: loc, bearing: 0, busy_trip: '',
        partner: heavy ? { _id: 'partner_' + city._id, name: 'Fleet partners ' + city.cityname, phone: '2120000000',
            country_phone_code: c.country_phone_code } : null });
})));
const providerById = id => S.providers.find(p => p._id === id);
const providerOut = p => p && ({ _id: p._id, first_name: p.first_name, last_name: p.last_name, phone: p.phone,
    country_phone_code: p.country_phone_code, picture: p.picture, rate: R2(p.rate), car_model: p.car_model,
    car_number: p.car_number, provider_location: p.location, bearing: p.bearing, email: p.email });
const favOut = p => ({ _id: p._id, first_name: p.first_name, last_name: p.last_name, picture: p.picture });

const userById = id => S.users.find(u => u._id === str(id));
function who(b) {
    const u = userById(b.user_id);
    return u && u.token && str(b.token) === u.token ? u : null;
}
const A = fn => (b, ctx) => { const u = who(b); return u ? fn(b, u, ctx) : fail(E.TOKEN); };   // needs user_id + token
const userCountry = u => findCountry(u.country, '', u.country_phone_code) || countries[0];
const findByPhone = (code, phone) => S.users.find(u => digits(u.phone) === digits(phone) && digits(phone)
    && (!digits(code) || digits(u.country_phone_code) === digits(code)));
const findByEmail = e => S.users.find(u => str(e) && u.email.toLowerCase() === str(e).toLowerCase());
const otp = () => String(crypto.randomInt(100000, 1000000));
const newToken = () => crypto.randomBytes(16).toString('hex');

function walletMove(u, amount, comment, description) {
    u.wallet = R2(u.wallet + amount);
    u.wallet_history.unshift({ _id: newId(), unique_id: ++S.walletSeq, created_at: iso(), wallet_status: amount >= 0 ? 1 : 2,
        wallet_comment_id: comment, added_wallet: R2(Math.abs(amount)), total_wallet_amount: u.wallet,
        from_currency_code: u.wallet_currency_code, to_currency_code: u.wallet_currency_code, current_rate: 1,
        wallet_description: description });
}
const userTrips = u => S.trips.filter(t => t.user_id === u._id).sort((a, b) => b.unique_id - a.unique_id);
// What a cancellation after the driver's arrival costs: the type's percentage of the price the order carries.
const cancelFee = t => R2(t.fixed_price * typeById(t.service_type_id).cancellation_fee / 100);
const unpaidFee = t => t.is_trip_cancelled && t.is_cancellation_fee && t.payment_status !== 1;
const running = t => !t.is_trip_cancelled && !t.is_trip_end && t.is_provider_accepted === 1;
// The trip the app should open: accepted and not finished, ended but not rated, or cancelled with a fee owed.
const currentTrip = u => userTrips(u).find(t => running(t) || (t.is_trip_end && !t.is_provider_rated) || unpaidFee(t));

function splitRequestFor(u) {      // an invitation to share another user's fare
    for (const t of S.trips) {
        const e = !t.is_trip_cancelled && t.split_payment_users.find(s => s.user_id === u._id);
        if (e && (e.status === 0 || (e.status === 1 && t.is_trip_end && e.payment_status !== 1))) {
            const o = userById(t.user_id);
            return { _id: t._id, trip_id: t._id, user_id: o._id, first_name: o.first_name, last_name: o.last_name,
                phone: o.phone, country_phone_code: o.country_phone_code, picture: o.picture, currency: t.currencycode,
                // before the trip ends: the share of the order's price among the payer and the invited users
                total: t.is_trip_end ? e.total : R2(t.fixed_price / (t.split_payment_users.length + 1)),
                status: e.status, payment_mode: e.payment_mode, payment_status: e.payment_status,
                is_trip_end: t.is_trip_end, unique_id: t.unique_id };
        }
    }
    return null;
}
function userData(u) {
    const cur = currentTrip(u);
    return { user_id: u._id, _id: u._id, first_name: u.first_name, last_name: u.last_name, email: u.email, phone: u.phone,
        country_phone_code: u.country_phone_code, picture: u.picture, token: u.token, login_by: u.login_by,
        country: u.country, city: u.city, address: u.address, social_ids: u.social_ids, referral_code: u.referral_code,
        is_referral: u.referred_by ? 1 : 0, is_approved: 1,
        is_document_uploaded: u.documents.every(d => d.option === 1 || d.is_uploaded) ? 1 : 0,   // option 1: optional
        wallet: u.wallet, wallet_currency_code: u.wallet_currency_code, is_use_wallet: u.is_use_wallet,
        country_detail: countryOut(userCountry(u)), corporate_detail: u.corporate_detail,
        trip_id: cur ? cur._id : '', provider_id: cur ? cur.confirmed_provider : '',
        is_provider_status: cur ? cur.is_provider_status : 0, is_trip_end: cur ? cur.is_trip_end : 0 };
}
const userReply = (u, message) => ok({ message, user_data: userData(u), split_payment_request: splitRequestFor(u) });

function saveImage(file, folder) {
    const d = file.data, type = d[0] === 0x89 && d[1] === 0x50 ? 'image/png' : d[0] === 0xff && d[1] === 0xd8 ? 'image/jpeg' : 'application/octet-stream';
    const path = folder + '/' + newId() + (type === 'image/png' ? '.png' : '.jpg');
    images[path] = { type, data: d };
    return path;
}

// ---------------------------------------------------------------- fares and trips
function fare(type, dist, mins, waitMins, promo, fixedPrice) {
    const o = { base_price: 0, distance_cost: 0, time_cost: 0, waiting_time_cost: 0, tax_fee: 0, user_tax_fee: 0,
        user_miscellaneous_fee: 0, is_min_fare_used: 0, promo_payment: 0, surge_fee: 0, surge_multiplier: 1 };
    let total;
    if (fixedPrice > 0) {
        total = R2(fixedPrice);
    } else {
        o.base_price = type.base_price;
        o.distance_cost = R2(Math.max(0, dist - type.base_price_distance) * type.price_per_unit_distance);
        o.time_cost = R2(Math.max(0, mins - type.base_price_time) * type.price_for_total_time);
        o.waiting_time_cost = R2(Math.max(0, waitMins) * type.price_for_waiting_time);
        const sub = type.base_price + o.distance_cost + o.time_cost + o.waiting_time_cost;
        o.tax_fee = R2(sub * type.tax / 100);
        o.user_tax_fee = R2(sub * type.user_tax / 100);
        o.user_miscellaneous_fee = type.user_miscellaneous_fee;
        total = R2(sub + o.tax_fee + o.user_tax_fee + o.user_miscellaneous_fee);
        if (total < type.min_fare) { total = type.min_fare; o.is_min_fare_used = 1; }
    }
    if (promo) o.promo_payment = R2(Math.min(total, promo.kind === 1 ? Math.min(total * promo.value / 100, promo.max_discount) : promo.value));
    o.total_after_surge_fees = total;
    o.total = R2(total - o.promo_payment);
    return o;
}
const promoById = id => seed.promos.find(p => 'promo_' + p.code === id);
function promoError(p, u, mode) {
    if (!p) return E.PROMO;
    if (S.trips.filter(t => t.user_id === u._id && t.promo_id === 'promo_' + p.code && !t.is_trip_cancelled).length >= p.uses_per_user) return E.PROMO_USED;
    if ((mode === 0 && !p.for_card) || (mode === 1 && !p.for_cash)) return E.PROMO_MODE;
    return 0;
}
// Pays what is due: accepted split users take equal shares, then the wallet (when the user uses it),
// then cash on a cash trip. A card can't be charged by this stand-in, so the rest stays owed.
function settle(t, u, allowCash) {
    let due = t.total;
    const acc = t.split_payment_users.filter(s => s.status === 1);
    if (acc.length) {
        const share = R2(due / (acc.length + 1));
        acc.forEach(s => { s.total = share; s.payment_status = 0; });
        due = R2(due - share * acc.length);
    }
    if (u && u.is_use_wallet && u.wallet > 0 && due > 0) {
        const w = R2(Math.min(u.wallet, due));
        walletMove(u, -w, 4, 'Trip ' + t.unique_id);
        t.wallet_payment = R2(t.wallet_payment + w);
        due = R2(due - w);
    }
    if (allowCash && t.payment_mode === 1) { t.cash_payment = due; due = 0; }
    t.remaining_payment = due;
    t.payment_status = due > 0 ? 0 : 1;
}
function tripOut(t, u) {
    const o = Object.assign({}, t);
    delete o._;
    o.favourite_provider = !!(u && t.confirmed_provider && u.favourites.includes(t.confirmed_provider));
    return o;
}
function historyItem(t) {
    const p = providerById(t.confirmed_provider);
    return Object.assign(tripOut(t), { trip_id: t._id, first_name: p ? p.first_name : '', last_name: p ? p.last_name : '',
        picture: p ? p.picture : '', cedula: p ? p.cedula : '' });
}
function ownTrip(b, u) {
    const t = S.trips.find(x => x._id === str(b.trip_id));
    return t && (t.user_id === u._id || t.split_payment_users.some(s => s.user_id === u._id)) ? t : null;
}
let io = null;
function emitTrip(t, updated, speed) {
    const p = providerById(t.confirmed_provider);
    if (io) io.emit("'" + t._id + "'", { trip_id: t._id, trip_updated: updated, is_provider_status: t.is_provider_status,
        provider_locations: p ? p.location : [], bearing: p ? p.bearing : 0, speed: speed || 0,
        total_distance: t.total_distance, total_time: t.total_time });
}
function stops(list) {
    return (Array.isArray(list) ? list : []).filter(s => s && s.location && s.location.length >= 2)
        .map(s => ({ address: str(s.address) || addressOf([num(s.location[0]), num(s.location[1])]), location: s.location }));
}
function parseStart(v) {
    if (v == null || v === '' || v === 0 || v === '0') return null;
    let ms = /^\d+$/.test(str(v)) ? Number(v) : Date.parse(v);
    if (ms && ms < 1e12) ms *= 1000;
    return ms && ms > Date.now() ? ms : null;
}

function moveProvider(p, to, t) {
    if (km(p.location, to) > 0) p.bearing = bearingOf(p.location, to);
    p.location = to;
    if (t && t.is_provider_status === 6) {
        t._.path.push(to);
        const k = pathKm(t._.path);
        t.total_distance = R2(toUnit(k, t.unit));
        t.total_time = R2(k / SPEED_KMH * 60);
    }
}
function helpers(n, c) {
    return Array.from({ length: n }, (x, i) => ({ _id: newId(), helper_type_id: i % 2 ? 'download' : 'load',
        name: seed.first_names[(i + 3) % 8] + ' ' + seed.last_names[(i + 5) % 8], phone: String(4140000000 + i * 131),
        country_phone_code: c.country_phone_code, cedula: 'V-' + (15000000 + i * 977), unique_id: 500 + i, created_at: iso(), updated_at: iso(), __v: 0 }));
}
// Moves a trip to a driver state: 1 accepted, 2 coming, 4 arrived, 6 started, 7 at destination, 9 ended.
function advance(t, status) {
    if (t.is_trip_cancelled || t.is_trip_end) return 'the trip is already over';
    const order = [1, 2, 4, 6, 7, 9];
    const u = userById(t.user_id), type = typeById(t.service_type_id);
    let p = providerById(t.confirmed_provider);
    if (status === 'rejected' || status === 'cancelled') {
        if (status === 'rejected') { t.is_provider_accepted = 2; t.is_provider_status = 0; }
        else { Object.assign(t, { is_trip_cancelled: 1, is_trip_cancelled_by_provider: 1, payment_status: 1, cancel_reason: 'Cancelled by driver' }); }
        if (p) { p.busy_trip = ''; t.confirmed_provider = ''; t.provider_first_name = ''; t.provider_last_name = ''; }
        return null;
    }
    const s = status == null ? order.find(x => x > t.is_provider_status) : Number(status);
    if (!order.includes(s) || s <= t.is_provider_status) return 'status must be one of ' + order.filter(x => x > t.is_provider_status).join(', ');
    if (!p) {
        p = S.providers.filter(x => x.type_id === t.service_type_id && !x.busy_trip)
            .sort((a, b) => km(a.location, t.source_location) - km(b.location, t.source_location))[0];
        const twin = S.providers.find(x => x.type_id === t.service_type_id);
        if (!p && twin) {   // every driver of the type is busy: one more comes online (the stand-in's fleet has no limit)
            p = Object.assign({}, twin, { _id: newId(), busy_trip: '', location: twin.location.slice() });
            S.providers.push(p);
        }
        if (!p) return 'no free driver of this type';
        const c = countryById(cities.find(x => x._id === t.city_id).country);
        p.busy_trip = t._id;
        Object.assign(t, { confirmed_provider: p._id, provider_first_name: p.first_name, provider_last_name: p.last_name,
            is_provider_accepted: 1, accepted_time: iso(), assigned_partner_name: p.partner ? p.partner.name : '',
            assigned_provider_details: { _id: p._id, name: p.first_name + ' ' + p.last_name, phone: p.phone,
                country_phone_code: p.country_phone_code, cedula: p.cedula, unique_id: S.providers.indexOf(p) + 1 },
            assigned_vehicle_details: { vehicle_truck_type_id: type._id, vehicle_truck_type_name: type.typename,
                vehicle_plate_no: p.car_number, vehicle_model_id: t.model_detail ? t.model_detail._id : '',
                vehicle_model_name: t.model_detail ? t.model_detail.model_name : p.car_model,
                vehicle_capacity_id: t.capacity_details ? t.capacity_details._id : '',
                vehicle_capacity_name: t.capacity_details ? t.capacity_details.capacity_name : '',
                vehicle_service_id: t.service_details ? t.service_details._id : '',
                vehicle_service_name: t.service_details ? t.service_details.service_name : '' },
            helper_list: helpers(Math.max(t.number_of_helpers_load, t.number_of_helpers_download), c) });
        t._.legFrom = p.location;
    }
    const dest = t.destination_location.length ? t.destination_location : null;
    if (s >= 4 && t.is_provider_status < 4) { moveProvider(p, t.source_location); t._.arrived = Date.now(); }
    if (s >= 6 && t.is_provider_status < 6) {
        t._.waitMin = Math.max(0, (Date.now() - (t._.arrived || Date.now())) / 60000 - type.waiting_time_start_after_minute);
        t.is_provider_status = 6;
        t._.path = [t.source_location];
        t._.legFrom = t.source_location;
        t.provider_trip_start_time = iso();
    }
    if (s >= 7 && t.is_provider_status < 7) {
        t.trip_stop_addresses.forEach(x => moveProvider(p, [num(x.location[0]), num(x.location[1])], t));
        t.actual_trip_stop_address = t.trip_stop_addresses;
        if (dest) moveProvider(p, dest, t);
    }
    t.is_provider_status = s;
    if (s === 9) finish(t, u, type, p);
    return null;
}
function finish(t, u, type, p) {
    const path = t._.path.length ? t._.path : [t.source_location];
    const end = path[path.length - 1], k = pathKm(path);
    if (!t.destination_location.length) { t.destination_location = end; t.destination_address = addressOf(end); }
    t.total_distance = R2(toUnit(k, t.unit));
    t.total_time = R2(k / SPEED_KMH * 60);
    Object.assign(t, fare(type, t.total_distance, t.total_time, t._.waitMin || 0, promoById(t.promo_id), t.fixed_fare ? t.fixed_price : 0));
    settle(t, u, true);
    Object.assign(t, { is_trip_end: 1, is_trip_completed: 1, invoice_number: 'INV-' + t.unique_id, provider_trip_end_time: iso() });
    if (p) p.busy_trip = '';
}

// ---------------------------------------------------------------- pushes to the user's phone
function pushUser(u, id, message, extra) {
    if (u && u.device_token) S.pushes.push({ to: u.device_token, text: message, data: { id, message, extraParam: JSON.stringify(extra) }, at: iso() });
}
const TRIP_PUSHES = { 1: ['ACCEPTED', 'Your driver accepted the trip'], 2: ['PROVIDER_STARTED', 'Your driver is on the way'],
    4: ['PROVIDER_ARRIVED', 'Your driver has arrived'], 6: ['TRIP_START', 'Your trip has started'],
    7: ['PROVIDER_ARRIVED_AT_DESTINATION', 'You have arrived at your destination'], 9: ['TRIP_END', 'Your trip has ended'] };
function pushTrip(t) {     // after the driver's step: the step the trip is at now
    const p = t.is_trip_cancelled_by_provider ? ['TRIP_CANCEL_BY_PROVIDER', 'Your driver cancelled the trip']
        : t.is_trip_cancelled || t.is_provider_accepted !== 1 ? null : TRIP_PUSHES[t.is_provider_status];
    if (p) pushUser(userById(t.user_id), p[0], p[1], { trip_id: t._id });
}

// ---------------------------------------------------------------- app endpoints
const api = {};
const settingsOverride = {};   // set by POST /__admin/settings
const settings = (ctx) => Object.assign({
    image_base_url: ctx.base, show_estimation_in_user_app: true, android_user_app_google_key: 'local-maps-key',
    android_places_auto_complete_key: 'local-places-key', android_user_app_version_code: APP_VERSION,
    android_user_app_force_update: false, stripe_publishable_key: 'pk_test_local_stand_in', twilio_number: '+15550100100',
    terms_and_condition_url: ctx.base + 'legal/terms', privacy_policy_url: ctx.base + 'legal/privacy',
    user_email_verification: false, user_social_login: false, user_sms: true, contact_us_email: 'support@rider.example',
    admin_phone: '+15550100123', scheduled_request_pre_start_minute: 15, user_path: true, twilio_call_masking: true,
    minimum_phone_number_length: Math.min(...countries.map(c => c.phone_number_min_length)),
    maximum_phone_number_length: Math.max(...countries.map(c => c.phone_number_length)),
    split_payment: true, max_split_user: MAX_SPLIT_USERS, allow_multiple_stops: true, schedule_request_limit: 7,
    user_app_insta_ad_url: '', user_ads_url: ''
}, settingsOverride);
api.get_user_setting_detail = (b, ctx) => {
    const u = who(b);
    if (u) { u.app_version = str(b.app_version); u.device_type = str(b.device_type); }
    return ok({ admin_settings: settings(ctx), user_data: u ? userData(u) : null, split_payment_request: u ? splitRequestFor(u) : null });
};
api.country_list = (b) => {
    const c = findCountry(b.country, b.country_code, b.country_phone_code);
    return ok({ country: countries.map(countryOut), city_list: c ? cities.filter(x => x.country === c._id).map(x => x.cityname) : [] });
};
api.check_user_registered = (b) => {
    if (!digits(b.phone)) return fail(E.BAD_INPUT);
    if (findByPhone(b.country_phone_code, b.phone)) return ok({ message: '102' });   // already registered
    const o = { otp_for_sms: otp(), otp_for_email: settingsOverride.user_email_verification ? otp() : '' };
    S.otps[digits(b.country_phone_code) + digits(b.phone)] = Object.assign({ purpose: 'register', at: iso() }, o);
    return ok(Object.assign({ message: 'Verification code sent' }, o));
};
api.get_otp = (b) => {
    if (!findByPhone(b.country_phone_code, b.phone)) return fail(E.NOT_REGISTERED);
    const o = { otp_for_sms: otp() };
    S.otps[digits(b.country_phone_code) + digits(b.phone)] = Object.assign({ purpose: 'forgot_password', at: iso() }, o);
    return ok(Object.assign({ message: 'Verification code sent' }, o));
};
api.verification = (b) => {
    if (!digits(b.phone)) return fail(E.BAD_INPUT);
    // With the typed code (otp) it checks the code sent before, which stays here and not on the phone.
    const sent = S.otps[digits(b.country_phone_code) + digits(b.phone)];
    if (b.otp != null) return sent && sent.purpose === 'verify_phone' && sent.otp_for_sms === str(b.otp)
        ? (sent.verified = true, ok({ message: 'Phone verified' })) : fail(E.BAD_INPUT);
    const other = findByPhone(b.country_phone_code, b.phone);
    if (other && other !== userById(b.user_id)) return fail(E.PHONE_TAKEN);
    const o = { otp_for_sms: otp() };
    S.otps[digits(b.country_phone_code) + digits(b.phone)] = Object.assign({ purpose: 'verify_phone', at: iso() }, o);
    return ok({ message: 'Verification code sent' });
};
api.userregister = (b, ctx) => {
    const manual = str(b.login_by || 'manual').toLowerCase() === 'manual';
    if (!str(b.first_name).trim() || !digits(b.phone)) return fail(E.BAD_INPUT);
    if (manual && str(b.password).length < 6) return fail(E.BAD_INPUT);
    if (!manual && !str(b.social_unique_id)) return fail(E.BAD_INPUT);
    if (findByPhone(b.country_phone_code, b.phone)) return fail(E.PHONE_TAKEN);
    if (str(b.email) && findByEmail(b.email)) return fail(E.EMAIL_TAKEN);
    const c = findCountry(b.country, '', b.country_phone_code) || countries[0];
    const id = newId();
    const u = { _id: id, first_name: str(b.first_name).trim(), last_name: str(b.last_name).trim(), email: str(b.email).trim(),
        phone: digits(b.phone), country_phone_code: str(b.country_phone_code) || c.country_phone_code, password: manual ? str(b.password) : '',
        login_by: manual ? 'manual' : str(b.login_by), social_ids: manual ? [] : [str(b.social_unique_id)],
        token: newToken(), device_token: str(b.device_token), device_type: str(b.device_type), timezone: str(b.device_timezone),
        country: c.country_name, city: '', address: '', picture: '', wallet: 0, wallet_currency_code: c.currency, is_use_wallet: 0,
        referral_code: (str(b.first_name).replace(/[^A-Za-z]/g, '').slice(0, 4).toUpperCase() || 'USER') + (100 + ++S.userSeq),
        referred_by: '', cards: [], contacts: [], favourites: [], wallet_history: [], corporate_detail: null,
        addresses: { home_address: '', home_latitude: 0, home_longitude: 0, work_address: '', work_latitude: 0, work_longitude: 0,
            other_address: '', other_latitude: 0, other_longitude: 0 },
        documents: seed.documents.filter(d => d.country === c._id).map((d, i) => ({ _id: id + '_d' + i, document_id: 'doc_' + i, name: d.name, option: d.option,
            is_unique_code: d.is_unique_code, is_expired_date: d.is_expired_date, document_picture: '', expired_date: '',
            unique_code: '', is_uploaded: 0 })),
        created_at: iso() };
    const pic = ctx.files.find(f => f.data.length);
    if (pic) u.picture = saveImage(pic, 'uploads');
    const ref = str(b.referral_code) && S.users.find(x => x.referral_code === str(b.referral_code).toUpperCase());
    if (ref && c.is_referral) { u.referred_by = ref._id; walletMove(ref, c.referral_bonus, 3, 'Referral of ' + u.first_name); }
    S.users.push(u);
    return userReply(u, 'Registered successfully');
};
api.userslogin = (b) => {
    const manual = str(b.login_by || 'manual').toLowerCase() === 'manual';
    const u = manual ? (findByPhone(b.country_phone_code, b.email) || findByEmail(b.email))
        : S.users.find(x => x.social_ids.includes(str(b.social_unique_id)));
    if (!u) return fail(E.NOT_REGISTERED);
    if (manual && u.password !== str(b.password)) return fail(E.PASSWORD);
    Object.assign(u, { token: newToken(), device_token: str(b.device_token), device_type: str(b.device_type), app_version: str(b.app_version) });
    return userReply(u, 'Signed in successfully');
};
api.forgotpassword = (b) => {
    const u = findByEmail(b.email);
    if (!u) return fail(E.NOT_REGISTERED);
    u.password = crypto.randomBytes(4).toString('hex');
    S.outbox.push({ kind: 'email', to: u.email, text: 'Your new password is ' + u.password, at: iso() });
    return ok({ message: 'A new password was sent to your email' });
};
api.update_password = (b) => {
    const u = findByPhone(b.country_phone_code, b.phone);
    if (!u) return fail(E.NOT_REGISTERED);
    if (str(b.password).length < 6) return fail(E.BAD_INPUT);
    u.password = str(b.password);
    u.token = '';
    return ok({ message: 'Password changed successfully' });
};
api.userupdate = A((b, u, ctx) => {
    if (u.login_by === 'manual' ? u.password !== str(b.old_password) : !u.social_ids.includes(str(b.social_unique_id))) return fail(E.PASSWORD);
    const other = findByPhone(b.country_phone_code, b.phone);
    if (other && other !== u) return fail(E.PHONE_TAKEN);
    const phone = digits(b.country_phone_code) + digits(b.phone);   // a new number only once its code was checked
    if (digits(b.phone) && phone !== digits(u.country_phone_code) + u.phone && settings(ctx).user_sms
        && !(S.otps[phone] && S.otps[phone].verified)) return fail(E.BAD_INPUT);
    if (str(b.email) && findByEmail(b.email) && findByEmail(b.email) !== u) return fail(E.EMAIL_TAKEN);
    if (str(b.new_password) && str(b.new_password).length < 6) return fail(E.BAD_INPUT);
    for (const k of ['first_name', 'last_name', 'email', 'city', 'address', 'country_phone_code']) if (b[k] != null) u[k] = str(b[k]).trim();
    if (digits(b.phone)) u.phone = digits(b.phone);
    if (str(b.new_password)) u.password = str(b.new_password);
    const pic = ctx.files.find(f => f.data.length);
    if (pic) u.picture = saveImage(pic, 'uploads');
    return userReply(u, 'Profile updated successfully');
});
api.delete_user = A((b, u) => {
    if (u.login_by === 'manual' ? u.password !== str(b.password) : !u.social_ids.includes(str(b.social_id))) return fail(E.PASSWORD);
    S.users.splice(S.users.indexOf(u), 1);
    return ok({ message: 'Account deleted' });
});
api.logout = A((b, u) => { u.token = ''; return ok({ message: 'Signed out' }); });
api.updateuserdevicetoken = A((b, u) => { u.device_token = str(b.device_token); return ok({ message: 'Device token updated' }); });
api.generate_firebase_access_token = A((b, u) => ok({ firebase_token: crypto.createHash('sha256').update(u._id + u.token).digest('hex') }));
api.getlanguages = () => ok({ languages: seed.languages.map((l, i) => ({ _id: 'lang_' + i, code: l.code, name: l.name })) });

api.typelist_selectedcountrycity = A((b) => {
    const city = cityAt([num(b.latitude), num(b.longitude)]);   // the position decides the city
    if (!city) return fail(E.NO_CITY);
    const c = countryById(city.country);
    return ok({ city_types: types.filter(t => t.city_id === city._id).map(typeOut), city_detail: cityDetail(city),
        currency_code: c.currency, server_time: iso(), payment_gateway: GATEWAYS });
});
api.getfareestimate = A((b, u) => {
    const type = typeById(str(b.service_type_id));
    if (!type) return fail(E.TYPE);
    const city = cities.find(c => c._id === type.city_id), c = countryById(city.country);
    const pts = [[num(b.pickup_latitude), num(b.pickup_longitude)]]
        .concat(stops(b.destination_stops).map(s => [num(s.location[0]), num(s.location[1])]),
            [[num(b.destination_latitude), num(b.destination_longitude)]]);
    const k = pathKm(pts), dist = R2(toUnit(k, city.unit)), mins = R2(k / SPEED_KMH * 60);
    const promo = promoById(str(b.promo_id));
    const f = fare(type, dist, mins, 0, promo && !promoError(promo, u) ? promo : null, 0);
    return ok(Object.assign(f, { estimated_fare: f.total, distance: dist, time: mins, unit: city.unit, currency: symbol(c.currency),
        currencycode: c.currency, min_fare: type.min_fare, base_price_distance: type.base_price_distance,
        price_per_unit_distance: type.price_per_unit_distance, price_for_total_time: type.price_for_total_time,
        cancellation_fee: type.cancellation_fee, tax: type.tax, trip_type: 0, is_surge_hours: 0, type_id: type._id }));
});
api.getnearbyprovider = A((b) => {
    const p = [num(b.latitude), num(b.longitude)], type = str(b.service_type_id);
    return ok({ providers: S.providers.filter(x => !x.busy_trip && (!type || x.type_id === type) && km(x.location, p) <= 10).map(providerOut) });
});
api.createtrip = A((b, u) => {
    const type = typeById(str(b.service_type_id));
    if (!type) return fail(E.TYPE);
    const mode = num(b.payment_mode, 1);
    if (mode === 0 && !u.cards.length) return fail(E.NO_CARD);
    const city = cities.find(c => c._id === type.city_id), c = countryById(city.country);
    const src = [num(b.latitude), num(b.longitude)];
    const dst = num(b.d_latitude) || num(b.d_longitude) ? [num(b.d_latitude), num(b.d_longitude)] : [];
    const promo = promoById(str(b.promo_id));
    if (b.promo_id && promoError(promo, u, mode)) return fail(promoError(promo, u, mode));
    const start = parseStart(b.start_time), at = iso();
    const name = u.first_name + ' ' + u.last_name, nLoad = num(b.number_of_helpers_load), nDown = num(b.number_of_helpers_download);
    const detail = (addr, n) => [{ address: addr, user_details: { name, no_of_helpers: String(n) } }];
    const pick = (id, key) => (id ? { _id: id, [key]: choiceNames[id] || '' } : null);
    const srcAddr = str(b.source_address) || addressOf(src), dstAddr = dst.length ? str(b.destination_address) || addressOf(dst) : '';
    const t = { _id: newId(), unique_id: ++S.tripSeq, user_id: u._id, user_first_name: u.first_name, user_last_name: u.last_name,
        service_type_id: type._id, service_type_name: type.typename, city_id: city._id, timezone: city.timezone,
        confirmed_provider: '', provider_first_name: '', provider_last_name: '', is_provider_accepted: 0, is_provider_status: 0,
        is_trip_end: 0, is_trip_completed: 0, is_trip_cancelled: 0, is_trip_cancelled_by_user: 0, is_trip_cancelled_by_provider: 0,
        is_cancellation_fee: 0, is_provider_rated: 0, is_user_invoice_show: 0, is_min_fare_used: 0,
        is_schedule_trip: !!start, server_start_time_for_schedule: start ? iso(start) : null, user_create_time: at, created_at: at,
        source_address: srcAddr, destination_address: dstAddr, initial_destination_address: dstAddr,
        source_location: src, destination_location: dst, initial_destination_location: dst,
        trip_stop_addresses: stops(b.destination_addresses), actual_trip_stop_address: [], destination_stops: stops(b.destination_stops),
        pickup_details: Array.isArray(b.pickup_details) && b.pickup_details.length ? b.pickup_details : detail(srcAddr, nLoad),
        delivery_details: Array.isArray(b.delivery_details) && b.delivery_details.length ? b.delivery_details : detail(dstAddr || srcAddr, nDown),
        payment_mode: mode, payment_status: 0, payment_gateway_type: 10, currency: symbol(c.currency), currencycode: c.currency,
        unit: city.unit, trip_type: num(b.trip_type), trip_type_amount: 0, fixed_price: num(b.fixed_price),
        fixed_fare: truthy(b.is_fixed_fare) && num(b.fixed_price) > 0, surge_multiplier: 1, surge_fee: 0, base_price: 0,
        distance_cost: 0, time_cost: 0, waiting_time_cost: 0, tax_fee: 0, user_tax_fee: 0, user_miscellaneous_fee: 0, toll_amount: 0,
        tip_amount: 0, is_tip: true, referral_payment: 0, promo_payment: 0, promo_id: promo ? 'promo_' + promo.code : '',
        wallet_payment: 0, card_payment: 0, cash_payment: 0, remaining_payment: 0, total: 0, total_after_surge_fees: 0,
        total_distance: 0, total_time: 0, estimated_distance: num(b.estimated_distance), car_rental_id: str(b.car_rental_id),
        invoice_number: '', ride_share: false, split_payment_users: [], selected_courier_type: num(b.courier_type),
        courier_type: num(b.courier_type), model_detail: pick(str(b.selected_model_id), 'model_name'),
        capacity_details: pick(str(b.selected_capacity_id), 'capacity_name'), service_details: pick(str(b.selected_service_id), 'service_name'),
        specification_id: str(b.specification_id), specification_name: str(b.specification_name),
        assigned_partner_name: '', assigned_provider_details: null, assigned_vehicle_details: null, assigned_vehicle_details2: null,
        helper_list: [], image_url: [], pod_image_url: [], unload_notification_sent: 0, cancel_reason: '',
        number_of_helpers_load: nLoad, number_of_helpers_download: nDown, night_shift: num(b.night_shift),
        boat_ticket_check: num(b.boat_ticket_check), corporate_id: str(b.corporate_id), _: { path: [] } };
    S.trips.push(t);
    return ok({ trip_id: t._id, message: start ? 'Trip scheduled' : 'Trip created', trip: tripOut(t, u) });
});
api.upload_trip_images = A((b, u, ctx) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    ctx.files.filter(f => f.data.length).forEach(f => t.image_url.push(saveImage(f, 'uploads')));
    return ok({ image_url: t.image_url, message: 'Images uploaded' });
});
api.usergettripstatus = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    const type = typeById(t.service_type_id), city = cities.find(c => c._id === t.city_id);
    const wait = t.is_provider_status === 4 && t._.arrived
        ? Math.round((Date.now() - t._.arrived) / 1000 - type.waiting_time_start_after_minute * 60) : 0;
    return ok({ trip: tripOut(t, u), city_detail: cityDetail(city), payment_gateway: GATEWAYS,
        price_for_waiting_time: Math.round(type.price_for_waiting_time), total_wait_time: wait,
        cancellation_fee: cancelFee(t), is_promo_used: t.promo_id ? 1 : 0, map_pin_image_url: 'images/pin_' + type.key + '.png' });
});
api.get_provider_info = A((b) => {
    const p = providerById(str(b.provider_id));
    return p ? ok({ provider: providerOut(p), cedula: p.cedula }) : fail(E.DRIVER);
});
api.getgooglemappath = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    return ok({ triplocation: { google_pick_up_location_to_destination_location: t._.pickupToDestination || '',
        google_path_start_location_to_pick_up_location: t._.startToPickup || '', start_trip_to_end_trip_locations: t._.path } });
});
api.setgooglemappath = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    if (b.googlePickUpLocationToDestinationLocation != null) t._.pickupToDestination = str(b.googlePickUpLocationToDestinationLocation);
    if (b.googlePathStartLocationToPickUpLocation != null) t._.startToPickup = str(b.googlePathStartLocationToPickUpLocation);
    return ok({ message: 'Path saved' });
});
api.usersetdestination = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    if (t.is_trip_end || t.is_trip_cancelled || t.fixed_fare) return fail(E.TRIP_STATE);
    t.destination_location = [num(b.d_latitude), num(b.d_longitude)];
    t.destination_address = str(b.destination_address) || addressOf(t.destination_location);
    emitTrip(t, true);
    return ok({ message: 'Destination changed', destination_location: t.destination_location });
});
api.userchangepaymenttype = A((b, u) => {
    const t = ownTrip(b, u), mode = num(b.payment_type, -1);
    if (!t) return fail(E.TRIP);
    if (t.is_trip_end || t.is_trip_cancelled || ![0, 1].includes(mode)) return fail(E.TRIP_STATE);
    if (mode === 0 && !u.cards.length) return fail(E.NO_CARD);
    t.payment_mode = mode;
    emitTrip(t, true);
    return ok({ message: mode === 0 ? 'You will pay by card' : 'You will pay in cash' });
});
api.apply_promo_code = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    if (t.is_trip_end || t.is_trip_cancelled) return fail(E.TRIP_STATE);
    if (t.promo_id) return fail(E.PROMO_EXISTS);
    const p = seed.promos.find(x => x.code === str(b.promocode).trim().toUpperCase());
    const err = promoError(p, u, t.payment_mode);
    if (err) return fail(err);
    t.promo_id = 'promo_' + p.code;
    return ok({ promo_id: t.promo_id, message: 'Promo code applied' });
});
api.remove_promo_code = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    if (t.is_trip_end || !t.promo_id || (b.promo_id && str(b.promo_id) !== t.promo_id)) return fail(E.TRIP_STATE);
    t.promo_id = '';
    return ok({ message: 'Promo code removed' });
});
api.twilio_voice_call = (b) => {      // the app sends only trip_id and type
    const t = S.trips.find(x => x._id === str(b.trip_id)), p = t && providerById(t.confirmed_provider);
    if (!p) return fail(E.TRIP_STATE);
    const u = userById(t.user_id);
    S.calls.push({ trip_id: t._id, from: u.country_phone_code + u.phone, to: p.country_phone_code + p.phone, via: '+15550100100', at: iso() });
    return ok({ message: 'Call placed' });
};
api.canceltrip = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t || t.user_id !== u._id) return fail(E.TRIP);
    if (t.is_trip_cancelled || t.is_trip_end) return fail(E.TRIP_STATE);
    if (t.is_provider_status >= 6) return fail(E.CANCEL_LATE);
    const fee = t.is_provider_status >= 4 ? cancelFee(t) : 0;
    const p = providerById(t.confirmed_provider);
    if (p) p.busy_trip = '';
    Object.assign(t, { is_trip_cancelled: 1, is_trip_cancelled_by_user: 1, cancel_reason: str(b.cancel_reason),
        is_cancellation_fee: fee > 0 ? 1 : 0, total: fee, total_after_surge_fees: fee });
    settle(t, u, false);
    emitTrip(t, true);
    return ok({ payment_status: t.payment_status, message: fee > 0 ? 'Trip cancelled, a cancellation fee applies' : 'Trip cancelled' });
});
api.send_sms_to_emergency_contact = A((b, u) => {
    if (!u.contacts.length) return fail(E.NO_CONTACT);
    u.contacts.forEach(c => S.outbox.push({ kind: 'sms', to: c.phone, text: u.first_name + ' ' + u.last_name + ' needs help: ' + str(b.map), at: iso() }));
    return ok({ message: 'Your location was sent to ' + u.contacts.length + ' contact(s)' });
});
api.userNotifyUnload = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    if (t.is_trip_cancelled || t.is_provider_status < 7) return fail(E.TRIP_STATE);
    t.unload_notification_sent = 1;
    S.pushes.push({ to: t.confirmed_provider, trip_id: t._id, text: 'The container is unloaded', at: iso() });
    return ok({ message: 'The driver was told' });
});
api.chat_push_notification = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t || !t.confirmed_provider) return fail(E.TRIP);
    S.pushes.push({ to: t.confirmed_provider, trip_id: t._id, text: 'New chat message from ' + u.first_name, at: iso() });
    return ok({ message: 'Notification sent' });
});

// payments
const defaultCard = u => u.cards.find(c => c.is_default === 1) || u.cards[0];
api.cards = A((b, u) => ok({ card: u.cards, payment_gateway: GATEWAYS, payment_gateway_type: GATEWAYS[0].id,
    wallet: u.wallet, wallet_currency_code: u.wallet_currency_code, is_use_wallet: u.is_use_wallet }));
api.addcard = A((b, u) => {
    const pm = str(b.payment_method);
    if (!pm) return fail(E.BAD_INPUT);
    if (u.cards.some(c => c.payment_method === pm)) return fail(E.CARD_DUP);
    const d = digits(pm), at = iso();
    // The Stripe stand-in's ids carry the typed card: pm_card_<brand>_<last four>_<setup intent id>.
    const typed = /^pm_card_([a-z]+)_(\d{4})_/.exec(pm) || [];
    u.cards.push({ _id: newId(), user_id: u._id, payment_method: pm, customer_id: 'cus_' + u._id.slice(-10),
        last_four: typed[2] || d.slice(-4).padStart(4, '0'), card_type: typed[1] || { 4: 'visa', 5: 'mastercard', 3: 'amex' }[d[0]] || 'card',
        type: 10, is_default: u.cards.length ? 0 : 1, created_at: at, updated_at: at });
    return ok({ message: 'Card added' });
});
api.card_selection = A((b, u) => {
    const c = u.cards.find(x => x._id === str(b.card_id));
    if (!c) return fail(E.CARD);
    u.cards.forEach(x => { x.is_default = x === c ? 1 : 0; });
    return ok({ message: 'Default card changed' });
});
api.delete_card = A((b, u) => {
    const c = u.cards.find(x => x._id === str(b.card_id));
    if (!c) return fail(E.CARD);
    if (u.cards.length === 1 && userTrips(u).some(t => t.remaining_payment > 0 && t.payment_status !== 1)) return fail(E.PENDING_PAYMENT);
    u.cards.splice(u.cards.indexOf(c), 1);
    return ok({ message: 'Card deleted' });
});
api.get_stripe_add_card_intent = A((b, u) => {
    if (num(b.payment_gateway_type, 10) !== 10) return fail(E.GATEWAY);
    const id = 'seti_' + newId();
    S.intents.push({ id, kind: 'setup', user_id: u._id, status: 'requires_confirmation', created_at: iso() });
    return ok({ client_secret: id + '_secret_' + crypto.randomBytes(6).toString('hex') });
});
// A client secret for the app's Stripe client; what it pays is recorded here and credited only when
// the app reports the intent as paid (pay_stripe_intent_payment, pay_tip_payment, add_wallet_amount).
api.get_stripe_payment_intent = A((b, u) => {
    if (num(b.payment_gateway_type, 10) !== 10) return fail(E.GATEWAY);
    const card = defaultCard(u);
    let kind = 'wallet', amount = num(b.amount), t = null;
    if (b.trip_id) {
        t = ownTrip(b, u);
        if (!t) return fail(E.TRIP);
        if (truthy(b.is_payment_for_tip)) {
            kind = 'tip';
            if (!(amount > 0)) return fail(E.AMOUNT);
            if (!card) return ok({ payment_status: 0, payment_method: '', client_secret: '' });
        } else {      // the trip's amount still owed, or a split user's share
            const e = t.user_id !== u._id && t.split_payment_users.find(s => s.user_id === u._id);
            kind = 'trip';
            amount = e ? e.total : t.remaining_payment;
            if ((e ? e.payment_status : t.payment_status) === 1 || amount <= 0) return ok({ payment_status: 1, message: 'The trip is paid' });
        }
    } else if (!(amount > 0)) return fail(E.AMOUNT);
    if (!card) return fail(E.NO_CARD);
    const id = 'pi_' + newId(), secret = id + '_secret_' + crypto.randomBytes(6).toString('hex');
    S.intents.push({ id, kind, amount: R2(amount), user_id: u._id, trip_id: t ? t._id : '', payment_method: card.payment_method,
        client_secret: secret, status: 'requires_confirmation', created_at: iso() });
    return ok({ payment_status: 0, payment_method: card.payment_method, client_secret: secret, payment_intent_id: id });
});
function takeIntent(u, kind, b) {
    const i = S.intents.filter(x => x.user_id === u._id && x.kind === kind && x.status !== 'succeeded'
        && (!b.payment_intent_id || x.id === str(b.payment_intent_id)) && (!b.trip_id || x.trip_id === str(b.trip_id))).pop();
    if (i) { i.status = 'succeeded'; i.paid_at = iso(); }
    return i;
}
api.pay_stripe_intent_payment = A((b, u) => {
    const t = ownTrip(b, u), i = t && takeIntent(u, 'trip', b);
    if (!i) return fail(E.PAYMENT);
    const e = t.user_id !== u._id && t.split_payment_users.find(s => s.user_id === u._id);
    if (e) { e.payment_status = 1; return ok({ message: 'Payment done', payment_status: 1 }); }
    t.card_payment = R2(t.card_payment + i.amount);
    t.remaining_payment = R2(Math.max(0, t.remaining_payment - i.amount));
    t.payment_status = t.remaining_payment > 0 ? 0 : 1;
    emitTrip(t, true);
    return ok({ message: 'Payment done', payment_status: t.payment_status });
});
api.pay_tip_payment = A((b, u) => {
    const t = ownTrip(b, u), i = t && takeIntent(u, 'tip', b);
    if (!i) return fail(E.PAYMENT);
    t.tip_amount = R2(t.tip_amount + i.amount);
    t.is_tip = true;
    return ok({ message: 'Thank you for the tip' });
});
api.add_wallet_amount = A((b, u) => {
    const i = takeIntent(u, 'wallet', b);
    if (!i) return fail(E.PAYMENT);
    walletMove(u, i.amount, 2, 'Added by card');
    return ok({ wallet: u.wallet, wallet_currency_code: u.wallet_currency_code, message: 'Wallet amount added' });
});
api.send_paystack_required_detail = A(() => fail(E.GATEWAY));   // only the Stripe gateway exists here
api.pay_by_other_payment_mode = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    if (t.payment_status === 1) return fail(E.TRIP_STATE);
    Object.assign(t, { payment_mode: 1, cash_payment: R2(t.cash_payment + t.remaining_payment), remaining_payment: 0, payment_status: 1 });
    return ok({ message: 'You will pay in cash' });
});
api.change_user_wallet_status = A((b, u) => { u.is_use_wallet = truthy(b.is_use_wallet) ? 1 : 0; return ok({ message: 'Wallet setting saved' }); });
api.get_wallet_history = A((b, u) => ok({ wallet_history: u.wallet_history }));
api.get_user_referal_credit = A((b, u) => ok({ total_referral_credit:
    R2(u.wallet_history.filter(h => h.wallet_comment_id === 3).reduce((s, h) => s + h.added_wallet, 0)) }));

// split payment
const splitEntry = (x, status) => ({ _id: x._id, user_id: x._id, first_name: x.first_name, last_name: x.last_name, phone: x.phone,
    country_phone_code: x.country_phone_code, picture: x.picture, status, total: 0, currency: x.wallet_currency_code,
    payment_mode: '', payment_status: 0, is_trip_end: 0 });
api.search_user_for_split_payment = A((b, u) => {
    const q = str(b.search_user).trim().toLowerCase();
    const f = q && S.users.find(x => x !== u && (x.email.toLowerCase() === q || (digits(q).length >= 6 && digits(x.phone) === digits(q))));
    return f ? ok({ search_user_detail: splitEntry(f, -1) }) : fail(E.USER_NOT_FOUND);
});
api.send_split_payment_request = A((b, u) => {
    const t = ownTrip(b, u), x = userById(b.split_request_user_id);
    if (!t || t.user_id !== u._id) return fail(E.TRIP);
    if (!x || x === u) return fail(E.USER_NOT_FOUND);
    if (t.is_trip_end || t.is_trip_cancelled) return fail(E.TRIP_STATE);
    const e = t.split_payment_users.find(s => s.user_id === x._id);
    if (e) { if (e.status !== 2) return fail(E.SPLIT); e.status = 0; }
    else if (t.split_payment_users.length >= MAX_SPLIT_USERS) return fail(E.SPLIT);
    else t.split_payment_users.push(Object.assign(splitEntry(x, 0), { currency: t.currencycode }));
    S.pushes.push({ to: x._id, trip_id: t._id, text: u.first_name + ' asks you to share a fare', at: iso() });
    emitTrip(t, true);
    return ok({ message: 'Request sent' });
});
api.remove_split_payment_request = A((b, u) => {
    const t = ownTrip(b, u), e = t && t.split_payment_users.find(s => s.user_id === str(b.split_request_user_id));
    if (!e || t.user_id !== u._id) return fail(E.SPLIT);
    if (t.is_trip_end) return fail(E.TRIP_STATE);
    t.split_payment_users.splice(t.split_payment_users.indexOf(e), 1);
    emitTrip(t, true);
    return ok({ message: 'Request removed' });
});
api.accept_or_reject_split_payment_request = A((b, u) => {
    const t = ownTrip(b, u), e = t && t.split_payment_users.find(s => s.user_id === u._id);
    if (!e) return fail(E.SPLIT);
    const yes = truthy(b.status) || truthy(b.is_accept) || truthy(b.is_accepted);
    e.status = yes ? 1 : 2;
    if (b.payment_mode != null) e.payment_mode = str(b.payment_mode);
    emitTrip(t, true);
    return ok({ message: yes ? 'You share this fare' : 'Request declined' });
});
api.update_split_payment_payment_mode = A((b, u) => {
    const t = ownTrip(b, u), e = t && t.split_payment_users.find(s => s.user_id === u._id);
    if (!e) return fail(E.SPLIT);
    e.payment_mode = str(b.payment_mode);
    if (t.is_trip_end && e.payment_mode === '1') e.payment_status = 1;   // cash is handed to the driver
    emitTrip(t, true);
    return ok({ message: 'Payment mode saved' });
});

// trip lists and details
api.get_user_running_trips = A((b, u) => ok({ running_trips: userTrips(u).filter(running).map(t => t._id) }));
api.getfuturetrip = A((b, u) => ok({ scheduled_trips: userTrips(u).filter(t => !t.is_trip_cancelled).map(t => tripOut(t, u)) }));
api.userPendingTrips = A((b, u) => {
    const from = str(b.start_date), to = str(b.end_date);
    return ok({ trips: userTrips(u).filter(t => !t.is_trip_cancelled && t.is_provider_status === 7
        && (!from || t.user_create_time.slice(0, 10) >= from) && (!to || t.user_create_time.slice(0, 10) <= to)).map(historyItem) });
});
api.userhistory = A((b, u) => {
    const from = str(b.start_date), to = str(b.end_date), page = Math.max(1, num(b.page, 1));
    const list = userTrips(u).filter(t => (t.is_trip_end || t.is_trip_cancelled)
        && (!from || t.user_create_time.slice(0, 10) >= from) && (!to || t.user_create_time.slice(0, 10) <= to));
    return ok({ trips: list.slice((page - 1) * PAGE_SIZE, page * PAGE_SIZE).map(historyItem) });
});
api.usertripdetail = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    const p = providerById(t.confirmed_provider);
    return ok({ trip: tripOut(t, u), trip_service: typeOut(typeById(t.service_type_id)), provider: providerOut(p) || null,
        cedula: p ? p.cedula : '', start_trip_to_end_trip_locations: t._.path });
});
api.get_user_trip_details = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    const p = providerById(t.confirmed_provider);
    return ok({ trip_detail: tripOut(t, u), cedula: p ? p.cedula : '', plat_no: p ? p.car_number : '',
        partner: p && p.partner ? { _id: p.partner._id, phone: p.partner.phone, country_phone_code: p.partner.country_phone_code } : null });
});
api.getuserinvoice = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t) return fail(E.TRIP);
    return ok({ trip: tripOut(t, u), trip_service: typeOut(typeById(t.service_type_id)), provider: providerOut(providerById(t.confirmed_provider)) || null });
});
api.user_submit_invoice = A((b, u) => {
    const t = ownTrip(b, u);
    if (!t || !t.is_trip_end) return fail(E.TRIP);
    t.is_user_invoice_show = 1;
    return ok({ message: 'Invoice seen' });
});
api.usergiverating = A((b, u) => {
    const t = ownTrip(b, u), r = num(b.rating);
    if (!t || t.user_id !== u._id) return fail(E.TRIP);
    if (!t.is_trip_end || t.is_provider_rated) return fail(E.TRIP_STATE);
    if (r < 1 || r > 5) return fail(E.BAD_INPUT);
    const p = providerById(t.confirmed_provider);
    if (p) { p.rate = (p.rate * p.rate_count + r) / (p.rate_count + 1); p.rate_count++; }
    Object.assign(t, { is_provider_rated: 1, user_rating: r, user_review: str(b.review) });
    return ok({ message: 'Thank you for rating' });
});

// people: favourites, contacts, corporate, addresses, documents
api.add_favourite_driver = A((b, u) => {
    const p = providerById(str(b.provider_id));
    if (!p) return fail(E.DRIVER);
    if (!u.favourites.includes(p._id)) u.favourites.push(p._id);
    return ok({ message: 'Driver added to favourites' });
});
api.remove_favourite_driver = A((b, u) => {
    if (!u.favourites.includes(str(b.provider_id))) return fail(E.DRIVER);
    u.favourites.splice(u.favourites.indexOf(str(b.provider_id)), 1);
    return ok({ message: 'Driver removed from favourites' });
});
api.get_favourite_driver = A((b, u) => ok({ provider_list: u.favourites.map(providerById).filter(Boolean).map(favOut) }));
api.get_all_driver_list = A((b, u) => {
    const q = str(b.search_value).trim().toLowerCase(), c = userCountry(u);
    const list = S.providers.filter(p => !u.favourites.includes(p._id) && cities.find(x => x._id === p.city_id).country === c._id
        && (!q || (p.first_name + ' ' + p.last_name).toLowerCase().includes(q) || p.email.includes(q) || (digits(q) && p.phone.includes(digits(q)))));
    return ok({ provider_list: list.map(favOut) });
});
api.get_emergency_contact_list = A((b, u) => ok({ emergency_contact_data: u.contacts }));
api.add_emergency_contact = A((b, u) => {
    const phone = str(b.phone).replace(/[\s-]/g, '');
    if (!digits(phone) || !str(b.name).trim()) return fail(E.BAD_INPUT);
    if (u.contacts.some(c => digits(c.phone) === digits(phone))) return fail(E.CONTACT_DUP);
    const at = iso(), c = { _id: newId(), user_id: u._id, name: str(b.name).trim(), phone,
        is_always_share_ride_detail: truthy(b.is_always_share_ride_detail) ? 1 : 0, created_at: at, updated_at: at };
    u.contacts.push(c);
    return ok({ emergency_contact_data: c, message: 'Contact added' });
});
api.update_emergency_contact = A((b, u) => {
    const c = u.contacts.find(x => x._id === str(b.emergency_contact_detail_id));
    if (!c) return fail(E.CONTACT);
    if (b.is_always_share_ride_detail != null) c.is_always_share_ride_detail = truthy(b.is_always_share_ride_detail) ? 1 : 0;
    if (str(b.name).trim()) c.name = str(b.name).trim();
    if (digits(b.phone)) c.phone = str(b.phone).replace(/[\s-]/g, '');
    c.updated_at = iso();
    return ok({ emergency_contact_data: c, message: 'Contact updated' });
});
api.delete_emergency_contact = A((b, u) => {
    const c = u.contacts.find(x => x._id === str(b.emergency_contact_detail_id));
    if (!c) return fail(E.CONTACT);
    u.contacts.splice(u.contacts.indexOf(c), 1);
    return ok({ message: 'Contact deleted' });
});
api.user_accept_reject_corporate_request = A((b, u) => {
    if (!u.corporate_detail || u.corporate_detail._id !== str(b.corporate_id)) return fail(E.CORPORATE);
    if (truthy(b.is_accepted)) u.corporate_detail.status = 1; else u.corporate_detail = null;
    return ok({ message: truthy(b.is_accepted) ? 'Corporate request accepted' : 'Corporate request declined' });
});
api.set_home_address = A((b, u) => {
    for (const k of ['home', 'work', 'other']) {
        if (b[k + '_address'] == null) continue;
        u.addresses[k + '_address'] = str(b[k + '_address']);
        u.addresses[k + '_latitude'] = num(b[k + '_latitude']);
        u.addresses[k + '_longitude'] = num(b[k + '_longitude']);
    }
    return ok({ message: 'Address saved' });
});
api.get_home_address = A((b, u) => ok(Object.assign({}, u.addresses)));
api['need-ferry'] = (b) => {
    const o = parsePoint(b.origin), d = parsePoint(b.destination);
    if (!o || !d) return fail(E.BAD_INPUT);
    const io1 = onIsland(o), io2 = onIsland(d);
    return ok({ need_ferry: (io1 && io1.name) !== (io2 && io2.name) });
};
api.getuserdocument = A((b, u) => ok({ documents: u.documents }));
api.uploaduserdocument = A((b, u, ctx) => {
    const d = u.documents.find(x => x._id === str(b.document_id) || x.document_id === str(b.document_id));
    if (!d) return fail(E.DOC);
    const pic = ctx.files.find(f => f.data.length);
    if ((!pic && !d.document_picture) || (d.is_unique_code && !str(b.unique_code)) || (d.is_expired_date && !str(b.expired_date))) return fail(E.DOC_FIELDS);
    if (pic) d.document_picture = saveImage(pic, 'uploads');
    const expiry = new Date(str(b.expired_date));     // kept as a date, answered in ISO form like the other dates
    Object.assign(d, { unique_code: str(b.unique_code), expired_date: isNaN(expiry) ? str(b.expired_date) : expiry.toISOString(), is_uploaded: 1 });
    return ok(Object.assign({}, d, { is_document_uploaded: userData(u).is_document_uploaded, message: 'Document uploaded' }));
});

// ---------------------------------------------------------------- Google web API paths
const distText = m => (m / 1000).toFixed(1) + ' km';
const durText = s => Math.max(1, Math.round(s / 60)) + ' mins';
const metersAndSeconds = (a, b) => { const k = km(a, b); return [Math.round(k * 1000), Math.round(k / SPEED_KMH * 3600)]; };
function googleGeocode(q) {
    if (q.latlng) {
        const p = parsePoint(q.latlng);
        const r = p && geocodeResult(p);
        return r ? { status: 'OK', results: [r] } : { status: p ? 'ZERO_RESULTS' : 'INVALID_REQUEST', results: [] };
    }
    const found = findPlaces(str(q.address)).map(x => geocodeResult(x.location)).filter(Boolean);
    return { status: found.length ? 'OK' : 'ZERO_RESULTS', results: found };
}
function googleDirections(q) {
    const o = parsePoint(q.origin), d = parsePoint(q.destination);
    if (!o || !d) return { status: 'NOT_FOUND', routes: [] };
    const way = str(q.waypoints).split('|').filter(w => w && !w.startsWith('optimize:')).map(w => parsePoint(w.replace(/^via:/, '')));
    if (way.some(w => !w)) return { status: 'NOT_FOUND', routes: [] };
    const pts = [o].concat(way, [d]), all = [];
    const ll = p => ({ lat: p[0], lng: p[1] });
    const legs = pts.slice(1).map((b, i) => {
        const a = pts[i], [m, s] = metersAndSeconds(a, b);
        const line = Array.from({ length: 11 }, (x, k) => lerp(a, b, k / 10));
        all.push(...(i ? line.slice(1) : line));
        const step = { distance: { text: distText(m), value: m }, duration: { text: durText(s), value: s }, start_location: ll(a),
            end_location: ll(b), polyline: { points: encodePolyline(line) }, travel_mode: 'DRIVING',
            html_instructions: 'Head ' + Math.round(bearingOf(a, b)) + '° to ' + addressOf(b) };
        return { distance: step.distance, duration: step.duration, start_address: addressOf(a), end_address: addressOf(b),
            start_location: ll(a), end_location: ll(b), steps: [step], via_waypoint: [] };
    });
    const lats = pts.map(p => p[0]), lngs = pts.map(p => p[1]);
    return { status: 'OK', geocoded_waypoints: pts.map(p => ({ geocoder_status: 'OK', place_id: 'loc:' + p.join(','), types: ['street_address'] })),
        routes: [{ summary: 'Direct route', legs, overview_polyline: { points: encodePolyline(all) }, warnings: [], waypoint_order: way.map((w, i) => i),
            bounds: { northeast: { lat: Math.max(...lats), lng: Math.max(...lngs) }, southwest: { lat: Math.min(...lats), lng: Math.min(...lngs) } } }] };
}
function googleMatrix(q) {
    const os = str(q.origins).split('|').filter(Boolean).map(parsePoint), ds = str(q.destinations).split('|').filter(Boolean).map(parsePoint);
    if (!os.length || !ds.length) return { status: 'INVALID_REQUEST', rows: [], origin_addresses: [], destination_addresses: [] };
    return { status: 'OK', origin_addresses: os.map(p => (p ? addressOf(p) : '')), destination_addresses: ds.map(p => (p ? addressOf(p) : '')),
        rows: os.map(o => ({ elements: ds.map(d => {
            if (!o || !d) return { status: 'NOT_FOUND' };
            const [m, s] = metersAndSeconds(o, d);
            return { status: 'OK', distance: { text: distText(m), value: m }, duration: { text: durText(s), value: s } };
        }) })) };
}

// ---------------------------------------------------------------- control endpoints (driver's app, admin panel)
const userFor = b => userById(b.user_id) || findByPhone(b.country_phone_code, b.user_phone) || findByEmail(b.email);
const control = {
    '/__driver/advance': (b) => {
        const t = S.trips.find(x => x._id === str(b.trip_id));
        if (!t) return fail(E.TRIP, { error: 'no such trip' });
        const err = advance(t, b.status == null || b.status === '' ? null : b.status);
        if (err) return fail(E.TRIP_STATE, { error: err });
        emitTrip(t, true);
        pushTrip(t);
        return ok({ trip: tripOut(t, userById(t.user_id)), provider: providerOut(providerById(t.confirmed_provider)) || null });
    },
    '/__driver/move': (b) => {
        const t = S.trips.find(x => x._id === str(b.trip_id)), p = t && providerById(t.confirmed_provider);
        if (!p || t.is_trip_end || t.is_trip_cancelled) return fail(E.TRIP_STATE, { error: 'the trip has no driver on the way' });
        let to = b.latitude != null ? [num(b.latitude), num(b.longitude)] : null;
        if (!to) {
            const goal = t.is_provider_status >= 6 ? (t.destination_location.length ? t.destination_location : null) : t.source_location;
            if (!goal || b.fraction == null) return fail(E.BAD_INPUT, { error: 'give latitude/longitude or a fraction of the leg' });
            to = lerp(t._.legFrom || p.location, goal, Math.min(1, Math.max(0, num(b.fraction))));
        }
        const moved = km(p.location, to) > 0;
        moveProvider(p, to, t);
        emitTrip(t, false, moved ? SPEED_KMH : 0);
        return ok({ provider: providerOut(p), total_distance: t.total_distance, total_time: t.total_time });
    },
    '/__admin/wallet': (b) => {
        const u = userFor(b);
        if (!u || !num(b.amount)) return fail(E.USER_NOT_FOUND, { error: 'no such user or no amount' });
        walletMove(u, num(b.amount), 1, 'Added by admin');
        return ok({ wallet: u.wallet, wallet_currency_code: u.wallet_currency_code });
    },
    '/__admin/settings': (b) => {      // e.g. {user_email_verification: true}; the app reads it at its next start
        Object.assign(settingsOverride, b);
        return ok({ admin_settings: settingsOverride });
    },
    '/__admin/trip_time': (b) => {
        const t = S.trips.find(x => x._id === str(b.trip_id));
        const ms = /^\d+$/.test(str(b.user_create_time)) ? Number(b.user_create_time) : Date.parse(str(b.user_create_time));
        if (!t || !ms) return fail(E.TRIP, { error: 'no such trip or no time' });
        t.user_create_time = t.created_at = iso(ms);
        return ok({ trip: tripOut(t, userById(t.user_id)) });
    },
    '/__admin/corporate': (b) => {
        const u = userFor(b);
        if (!u) return fail(E.USER_NOT_FOUND, { error: 'no such user' });
        u.corporate_detail = { _id: newId(), name: str(b.name) || 'Corporate account', phone: str(b.phone) || '+15550100200', status: 0 };
        pushUser(u, 'ACTION_NEW_CORPORATE_REQUEST', u.corporate_detail.name + ' invites you to its corporate account', u.corporate_detail);
        return ok({ corporate_detail: u.corporate_detail });
    },
    '/__admin/cancel_trip': (b) => {
        const t = S.trips.find(x => x._id === str(b.trip_id)), p = t && providerById(t.confirmed_provider);
        if (!t || t.is_trip_end || t.is_trip_cancelled) return fail(E.TRIP_STATE, { error: 'no such running trip' });
        Object.assign(t, { is_trip_cancelled: 1, payment_status: 1, cancel_reason: 'Cancelled by admin' });
        if (p) p.busy_trip = '';
        emitTrip(t, true);
        pushUser(userById(t.user_id), 'ACTION_TRIP_CANCEL_BY_ADMIN', 'Your trip was cancelled', { trip_id: t._id });
        return ok({ trip: tripOut(t, userById(t.user_id)) });
    }
};

// ---------------------------------------------------------------- HTTP plumbing
function crc32(buf) {
    let crc = 0xffffffff;
    for (const byte of buf) {
        let c = (crc ^ byte) & 0xff;
        for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
        crc = (crc >>> 8) ^ c;
    }
    return (crc ^ 0xffffffff) >>> 0;
}
function squarePng(name) {    // a plain 32x32 square whose colour comes from the name
    const h = crypto.createHash('md5').update(name).digest(), size = 32;
    const row = Buffer.alloc(1 + size * 3);
    for (let x = 0; x < size; x++) row.set([h[0], h[1], h[2]], 1 + x * 3);
    const chunk = (type, data) => {
        const len = Buffer.alloc(4), crc = Buffer.alloc(4), td = Buffer.concat([Buffer.from(type), data]);
        len.writeUInt32BE(data.length); crc.writeUInt32BE(crc32(td));
        return Buffer.concat([len, td, crc]);
    };
    const ihdr = Buffer.alloc(13);
    ihdr.writeUInt32BE(size, 0); ihdr.writeUInt32BE(size, 4); ihdr[8] = 8; ihdr[9] = 2;
    return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
        chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(size).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}
function parseMultipart(buf, boundary) {
    const fields = {}, files = [], sep = Buffer.from('--' + boundary);
    let pos = buf.indexOf(sep);
    while (pos >= 0) {
        const start = pos + sep.length;
        if (buf.slice(start, start + 2).toString() === '--') break;
        const next = buf.indexOf(sep, start);
        if (next < 0) break;
        const part = buf.slice(start + 2, next - 2), he = part.indexOf('\r\n\r\n');
        const head = part.slice(0, he).toString(), body = part.slice(he + 4);
        const name = (/;\s*name="([^"]*)"/i.exec(head) || [])[1], fn = /filename="([^"]*)"/i.exec(head);
        if (fn) files.push({ name, filename: fn[1], data: body }); else if (name != null) fields[name] = body.toString('utf8');
        pos = next;
    }
    return { fields, files };
}
function parseBody(req, buf) {
    const m = /boundary=(?:"([^"]+)"|([^;\s]+))/i.exec(req.headers['content-type'] || '');
    if (m) return parseMultipart(buf, m[1] || m[2]);
    const s = buf.toString('utf8').trim();
    if (s.startsWith('{')) { try { return { fields: JSON.parse(s), files: [] }; } catch (e) { /* not JSON */ } }
    return { fields: s.includes('=') ? Object.fromEntries(new URLSearchParams(s)) : {}, files: [] };
}
function send(res, obj, status) {
    const body = JSON.stringify(obj);
    res.writeHead(status || 200, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(body) });
    res.end(body);
}
function dump() {
    return Object.assign({}, S, { images: Object.keys(images),
        trips: S.trips.map(t => Object.assign(tripOut(t), { _: t._ })) });
}
async function handle(req, res) {
    const url = new URL(req.url, 'http://localhost'), path = url.pathname, q = Object.fromEntries(url.searchParams);
    const base = 'http://' + (req.headers.host || '127.0.0.1') + '/';
    if (req.method === 'GET') {
        if (path === '/__state') return send(res, dump());
        if (/\/geocode\/json$/.test(path)) return send(res, googleGeocode(q));
        if (/\/directions\/json$/.test(path)) return send(res, googleDirections(q));
        if (/\/distancematrix\/json$/.test(path)) return send(res, googleMatrix(q));
        const up = /\/(uploads\/[^/]+)$/.exec(path);
        if (up && images[up[1]]) { res.writeHead(200, { 'Content-Type': images[up[1]].type }); return res.end(images[up[1]].data); }
        if (/\/images\/[^/]+\.png$/.test(path)) { res.writeHead(200, { 'Content-Type': 'image/png' }); return res.end(squarePng(path)); }
        const legal = /\/legal\/(terms|privacy)$/.exec(path);
        if (legal) {
            res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' });
            return res.end('<html><body><h1>' + (legal[1] === 'terms' ? 'Terms and conditions' : 'Privacy policy')
                + '</h1><p>This is the local stand-in page.</p></body></html>');
        }
        return send(res, fail(E.NOT_FOUND), 404);
    }
    const chunks = [];
    for await (const c of req) chunks.push(c);
    const { fields, files } = parseBody(req, Buffer.concat(chunks));
    if (control[path]) return send(res, control[path](fields));
    const h = req.method === 'POST' && api[path.split('/').filter(Boolean).pop()];
    if (!h) return send(res, fail(E.NOT_FOUND), 404);
    send(res, h(fields, { base, files }));
}

const server = http.createServer((req, res) => {
    handle(req, res).catch(e => {
        process.stderr.write('stand-in backend: ' + (e && e.stack || e) + '\n');
        if (!res.headersSent) send(res, fail(500), 500);
    });
});
io = new Server(server, { cors: { origin: '*' } });
const portArg = process.argv.indexOf('--port');
server.listen(portArg > 0 ? num(process.argv[portArg + 1]) : 0, '127.0.0.1', () => {
    process.stdout.write('LISTENING ' + server.address().port + '\n');
});
