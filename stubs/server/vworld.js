// Stands in for vworld's data API (https://api.vworld.kr/req/data, GetFeature on the layers
// LT_C_ADSIDO_INFO, LT_C_ADSIGG_INFO, LT_C_ADEMD_INFO, LT_C_ADRI_INFO), answered from regions.json.
'use strict';

const regions = require('./regions.json');

const LAYERS = {
    LT_C_ADSIDO_INFO: 'sido',
    LT_C_ADSIGG_INFO: 'sigg',
    LT_C_ADEMD_INFO: 'emd',
    LT_C_ADRI_INFO: 'ri'
};

function union(a, b) {
    if (!a) return b.slice();
    return [Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[2], b[2]), Math.max(a[3], b[3])];
}

// Features per level: { code, properties, bbox }. Parents and full names follow the code prefixes
// (sido 2 digits, sigg 5, emd 8, ri 10); a parent's bbox covers its children.
function buildFeatures() {
    const sidoByCode = {}, siggByCode = {}, emdByCode = {};
    const features = { sido: [], sigg: [], emd: [], ri: [] };

    for (const s of regions.sido) {
        const f = { code: s.ctprvn_cd, properties: { ctprvn_cd: s.ctprvn_cd, ctp_kor_nm: s.ctp_kor_nm }, bbox: null, fullName: s.ctp_kor_nm };
        sidoByCode[f.code] = f;
        features.sido.push(f);
    }
    for (const s of regions.sigg) {
        const sido = sidoByCode[s.sig_cd.substring(0, 2)];
        const fullName = sido.fullName + ' ' + s.sig_kor_nm;
        const f = { code: s.sig_cd, properties: { sig_cd: s.sig_cd, sig_kor_nm: s.sig_kor_nm, full_nm: fullName }, bbox: null, fullName: fullName, parent: sido };
        siggByCode[f.code] = f;
        features.sigg.push(f);
    }
    for (const e of regions.emd) {
        const sigg = siggByCode[e.emd_cd.substring(0, 5)];
        const fullName = sigg.fullName + ' ' + e.emd_kor_nm;
        const f = { code: e.emd_cd, properties: { emd_cd: e.emd_cd, emd_kor_nm: e.emd_kor_nm, full_nm: fullName }, bbox: e.bbox.slice(), fullName: fullName, parent: sigg };
        emdByCode[f.code] = f;
        features.emd.push(f);
    }
    for (const r of regions.ri) {
        const emd = emdByCode[r.li_cd.substring(0, 8)];
        const fullName = emd.fullName + ' ' + r.li_kor_nm;
        const p = r.point;
        features.ri.push({ code: r.li_cd, properties: { li_cd: r.li_cd, li_kor_nm: r.li_kor_nm, full_nm: fullName }, bbox: [p[0], p[1], p[0], p[1]], fullName: fullName, parent: emd });
    }
    for (const level of ['ri', 'emd', 'sigg']) {
        for (const f of features[level]) {
            f.parent.bbox = union(f.parent.bbox, f.bbox);
        }
    }
    for (const level of Object.keys(features)) {
        features[level].sort((a, b) => (a.code < b.code ? -1 : a.code > b.code ? 1 : 0));
    }
    return features;
}

const FEATURES = buildFeatures();

// Distance in metres from (lon, lat) to the nearest point of a bbox (0 inside it).
function distanceToBbox(lon, lat, bbox) {
    const nearLon = Math.min(Math.max(lon, bbox[0]), bbox[2]);
    const nearLat = Math.min(Math.max(lat, bbox[1]), bbox[3]);
    const dx = (lon - nearLon) * 111320 * Math.cos(lat * Math.PI / 180);
    const dy = (lat - nearLat) * 110574;
    return Math.sqrt(dx * dx + dy * dy);
}

// geomFilter: POINT(x y) (with buffer in metres: features within that distance) or BOX(x1,y1,x2,y2)
// (features whose extent meets the box). Returns a predicate, or null for a filter it can't read.
function parseGeomFilter(text, bufferText) {
    const m = /^\s*(POINT|BOX)\s*\(([^)]*)\)\s*$/i.exec(text);
    if (!m) return null;
    const nums = m[2].trim().split(/[\s,]+/).map(Number);
    if (nums.some(isNaN)) return null;
    if (m[1].toUpperCase() === 'POINT') {
        if (nums.length !== 2) return null;
        const buffer = bufferText === undefined || bufferText === '' ? 0 : Number(bufferText);
        if (isNaN(buffer)) return null;
        return (f) => distanceToBbox(nums[0], nums[1], f.bbox) <= buffer;
    }
    if (nums.length !== 4) return null;
    const box = [Math.min(nums[0], nums[2]), Math.min(nums[1], nums[3]), Math.max(nums[0], nums[2]), Math.max(nums[1], nums[3])];
    return (f) => f.bbox[0] <= box[2] && f.bbox[2] >= box[0] && f.bbox[1] <= box[3] && f.bbox[3] >= box[1];
}

function compare(a, b) {
    if (/^-?\d+(\.\d+)?$/.test(a) && /^-?\d+(\.\d+)?$/.test(b)) return Number(a) - Number(b);
    return a < b ? -1 : a > b ? 1 : 0;
}

// attrFilter: conditions "field:op:value" joined by "|" (all must hold); op is like (contains),
// =, > or <=. Returns a predicate, or null for a filter it can't read.
function parseAttrFilter(text) {
    const tests = [];
    for (const part of text.split('|')) {
        const first = part.indexOf(':');
        const second = part.indexOf(':', first + 1);
        if (first < 0 || second < 0) return null;
        const field = part.substring(0, first).trim();
        const op = part.substring(first + 1, second).trim().toLowerCase();
        const value = part.substring(second + 1).trim();
        let test;
        switch (op) {
            case 'like': test = (v) => v.indexOf(value) >= 0; break;
            case '=': test = (v) => v === value; break;
            case '>': test = (v) => compare(v, value) > 0; break;
            case '<=': test = (v) => compare(v, value) <= 0; break;
            default: return null;
        }
        tests.push((f) => f.properties[field] !== undefined && test(String(f.properties[field])));
    }
    return (f) => tests.every((t) => t(f));
}

function error(code, text) {
    return { response: { service: { name: 'data', operation: 'GetFeature' }, status: 'ERROR', error: { level: '1', code: code, text: text } } };
}

// params: the query and form parameters of one request. Returns the JSON object to answer.
function getFeature(params, apiKey) {
    if (params.key !== apiKey) return error('INVALID_KEY', 'unregistered key');
    if (params.service !== 'data' || params.request !== 'GetFeature') return error('INVALID_REQUEST', 'service=data and request=GetFeature are required');
    const level = LAYERS[params.data];
    if (!level) return error('INVALID_RANGE', 'unknown data: ' + params.data);
    if (!params.attrFilter && !params.geomFilter) return error('PARAM_REQUIRED', 'attrFilter or geomFilter is required');

    const filters = [];
    if (params.geomFilter) {
        const geom = parseGeomFilter(params.geomFilter, params.buffer);
        if (!geom) return error('INVALID_RANGE', 'geomFilter: ' + params.geomFilter);
        filters.push(geom);
    }
    if (params.attrFilter) {
        const attr = parseAttrFilter(params.attrFilter);
        if (!attr) return error('INVALID_RANGE', 'attrFilter: ' + params.attrFilter);
        filters.push(attr);
    }
    const size = Math.min(Math.max(parseInt(params.size, 10) || 10, 1), 1000);
    const page = Math.max(parseInt(params.page, 10) || 1, 1);

    const found = FEATURES[level].filter((f) => filters.every((t) => t(f)));
    const service = { name: 'data', operation: 'GetFeature' };
    if (found.length === 0) {
        return { response: { service: service, status: 'NOT_FOUND', record: { total: '0', current: '0' } } };
    }
    const shown = found.slice((page - 1) * size, page * size);
    let bbox = null;
    for (const f of shown) bbox = union(bbox, f.bbox);
    const withGeometry = params.geometry !== 'false';
    return {
        response: {
            service: service,
            status: 'OK',
            record: { total: String(found.length), current: String(shown.length) },
            page: { total: String(Math.ceil(found.length / size)), current: String(page), size: String(size) },
            result: {
                featureCollection: {
                    type: 'FeatureCollection',
                    bbox: bbox || [],
                    features: shown.map((f) => {
                        const feature = { type: 'Feature', properties: Object.assign({}, f.properties), id: params.data + '.' + f.code };
                        if (withGeometry) feature.geometry = level === 'ri'
                            ? { type: 'Point', coordinates: [f.bbox[0], f.bbox[1]] }
                            : { type: 'Polygon', coordinates: [[[f.bbox[0], f.bbox[1]], [f.bbox[2], f.bbox[1]], [f.bbox[2], f.bbox[3]], [f.bbox[0], f.bbox[3]], [f.bbox[0], f.bbox[1]]]] };
                        return feature;
                    })
                }
            }
        }
    };
}

module.exports = { getFeature: getFeature, FEATURES: FEATURES };
